package com.bellerio.mvp.contract;

/**
 * Asks the server whether a newer version than versionName exists.
 */
public interface UpdatePresenter {
    void checkUpdate(String versionName);

    void destroy();
}
