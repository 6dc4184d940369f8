package com.bellerio.mvp.contract;

/**
 * Loads an organization's honors page by page for HonorActivity.
 */
public interface AwardDetailPresenter {
    void loadAwards(int orgId, int page);

    void destroy();
}
