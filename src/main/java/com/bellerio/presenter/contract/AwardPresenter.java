package com.bellerio.presenter.contract;

/**
 * Deletes a production award of a user (userMode) or an organization.
 */
public interface AwardPresenter {
    void deleteAward(boolean userMode, int awardId);

    void destroy();
}
