package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;

public interface AwardListView {
    void onActionFailed(int type);

    void onRefreshError(ProtocolException ex);

    /**
     * False while an action runs, true again when it ends.
     */
    void onStateChanged(boolean enable);
}
