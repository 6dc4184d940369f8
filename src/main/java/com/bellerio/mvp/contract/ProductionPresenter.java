package com.bellerio.mvp.contract;

/**
 * Loads the productions of a user (userMode) or of an organization, page by page.
 */
public interface ProductionPresenter {
    void loadProductions(boolean userMode, int id, int page);

    void release();
}
