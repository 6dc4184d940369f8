/*
 * Receives a report's success, its error on failure, and the loading state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;

public interface ReportView {
    void onSubmitSuccess();

    void showError(ProtocolException e);

    void setLoading(boolean loading);
}
