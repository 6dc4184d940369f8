/*
 * Receives the answer to a change of the user's profile, its error on failure, and the loading
 * state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.user.ModifyInfoResponse;

public interface ModifyInfoView {
    void onModifySuccess(ModifyInfoResponse response);

    void onProtocolException(ProtocolException pex);

    void setLoading(boolean isLoading);
}
