package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.org.ListAwardResponse;

public interface AwardDetailView {
    void onAwardsLoaded(ListAwardResponse response);

    void onError(ProtocolException ex);

    /**
     * True after a page loaded, false after a load failed.
     */
    void updateEmptyView(boolean show);
}
