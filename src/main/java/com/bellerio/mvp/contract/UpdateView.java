/*
 * Receives the result of an update check, its error on failure, and the progress state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.CheckUpdateResponse;

public interface UpdateView {
    void onUpdateChecked(CheckUpdateResponse response);

    void onError(ProtocolException exception);

    void showProgress(boolean show);
}
