package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;

public interface FeedbackView {
    void showError(ProtocolException e);

    void setLoading(boolean loading);

    /**
     * Called once the suggestion has been sent.
     */
    void showConfirmDialog();
}
