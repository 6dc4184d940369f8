/*
 * Callbacks for saving changes to an award: save progress, the updated award, or the failure that
 * stopped the save.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexAward;

public interface AwardEditListener {
    void onAwardUpdated(ComplexAward award);

    void onSaveFailed(ProtocolException e);

    void setSaveProgressVisible(boolean visible);
}
