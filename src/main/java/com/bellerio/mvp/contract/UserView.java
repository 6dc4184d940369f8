/*
 * Receives a loaded user, a failed load's error, and the loading state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexUser;

public interface UserView {
    void onUserLoaded(ComplexUser complexUser);

    void onError(ProtocolException e);

    void onLoadingChanged(boolean loading);
}
