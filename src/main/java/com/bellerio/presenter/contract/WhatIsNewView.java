package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.SearchFeatureResponse;

/**
 * Receives a finished load as a SearchFeatureResponse, a failure as a ProtocolException, and
 * changes in the loading state.
 */
public interface WhatIsNewView {
    void onDataLoaded(SearchFeatureResponse response);

    void onLoadError(ProtocolException e);

    void onLoadingChanged(boolean loading);
}
