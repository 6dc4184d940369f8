package com.bellerio.mvp.contract;

/**
 * Loads the unread message counts shown on the home screens' tabs.
 */
public interface ChiefPresenter {
    void loadCountSummary();

    void destroy();
}
