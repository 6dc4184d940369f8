/*
 * Receives a loaded array of members, a failed load's error, and the loading state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;

public interface MemberDataView {
    void onMembersLoaded(User[] users);

    void onLoadFail(ProtocolException e);

    void onLoadingChanged(boolean loading);
}
