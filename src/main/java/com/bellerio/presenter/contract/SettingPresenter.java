package com.bellerio.presenter.contract;

/**
 * Reads and changes whether notices are also sent by email.
 */
public interface SettingPresenter {
    void loadSettings();

    void setEmailEnabled(boolean enabled);

    void destroy();
}
