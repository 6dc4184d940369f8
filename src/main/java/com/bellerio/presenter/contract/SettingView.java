/*
 * Callbacks for the settings screen: the current email state, the loading state of each of the two
 * presenter calls, and two error callbacks.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;

public interface SettingView {
    void showEmailState(boolean open);

    /**
     * Loading state of setEmailEnabled.
     */
    void onEmailToggled(boolean open);

    /**
     * Loading state of loadSettings.
     */
    void onNoticeToggled(boolean open);

    void onNoticeError(ProtocolException e);

    void onSettingError(ProtocolException e);
}
