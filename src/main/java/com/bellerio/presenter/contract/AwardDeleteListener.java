/*
 * Callbacks for deleting an award: progress visibility, the result flag, a failed delete and
 * changes in network state.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;

public interface AwardDeleteListener {
    void onAwardDeleted(Boolean deleted);

    void onDeleteFailed(ProtocolException e);

    void setProgressVisible(boolean visible);

    void onNetworkStateChanged(boolean online);
}
