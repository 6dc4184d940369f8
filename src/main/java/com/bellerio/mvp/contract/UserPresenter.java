package com.bellerio.mvp.contract;

/**
 * Loads one user with the organization. cancel drops a load still running; the view stays set,
 * so a later loadUser reports again.
 */
public interface UserPresenter {
    void loadUser(int userId);

    void cancel();
}
