/*
 * Receives a progress message as a string resource id and a failed delete's error.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;

public interface ProductionDeleteView {
    void showMessage(int msgId);

    void onDeleteFail(ProtocolException ex);
}
