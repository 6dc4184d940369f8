/*
 * Shared callbacks for a loading indicator and for failures, extended by CommentView.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;

public interface LoadingErrorView {
    void onLoadingStateChanged(boolean isProgressing);

    void onErrorMessage(ProtocolException e);
}
