/*
 * Receives a loaded page of productions, a failed load's error, whether the list is empty, and the
 * refresh state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.ListProductionResponse;

public interface ProductionDataView {
    void onProductionsLoaded(ListProductionResponse output);

    void onLoadFail(ProtocolException ex);

    void onEmptyChanged(boolean empty);

    void onRefreshFinished(boolean visible);
}
