package com.bellerio.presenter.contract;

/**
 * Changes a production award of a user (userMode) or an organization; id is the owner's id.
 */
public interface EditAwardPresenter {
    void updateAward(boolean userMode, int awardId, int id, String name, String time, String organization,
                     String description, String attachmentIds);

    void destroy();
}
