/*
 * Receives ChiefPresenter's count summary, its loading state and the error of a failed load.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.notify.CountSummaryResponse;

public interface ChiefView {
    void onCountSummary(CountSummaryResponse response);

    void showProgress(boolean loading);

    void onError(ProtocolException exception);
}
