/*
 * Receives an updated honor, a failed update's error, and the loading state while the update runs.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexAward;

public interface HonorUpdateView {
    void onAwardUpdated(ComplexAward honor);

    void onUpdateFailed(ProtocolException e);

    void setUpdateLoading(boolean loading);
}
