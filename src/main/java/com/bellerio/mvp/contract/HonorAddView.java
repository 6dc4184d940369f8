/*
 * Receives an added honor, a failed add's error, and the loading state while adding runs.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexAward;

public interface HonorAddView {
    void onAwardAdded(ComplexAward honor);

    void onAddFailed(ProtocolException e);

    void setAddLoading(boolean loading);
}
