package com.bellerio.mvp.contract;

/**
 * Deletes honors from the list of HonorActivity.
 */
public interface AwardListPresenter {
    void deleteAward(int orgId, int awardId);

    void destroy();
}
