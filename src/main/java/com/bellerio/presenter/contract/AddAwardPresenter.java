package com.bellerio.presenter.contract;

/**
 * Creates a production award for a user (userMode) or an organization; id is the owner's id.
 */
public interface AddAwardPresenter {
    void addAward(boolean userMode, int id, String name, String time, String organization, String description,
                  String attachmentIds);

    void destroy();
}
