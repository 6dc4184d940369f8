/*
 * Callbacks for saving a new award: save progress, the created award, and failures, both save and
 * upload failures.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexAward;

public interface AwardAddListener {
    void onAwardAdded(ComplexAward award);

    void onSaveFailed(ProtocolException e);

    void setSaveProgressVisible(boolean visible);

    void onUploadFailed(ProtocolException e);
}
