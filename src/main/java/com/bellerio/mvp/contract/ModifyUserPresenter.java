package com.bellerio.mvp.contract;

/**
 * Changes the current user's profile. Only the non-null arguments are sent.
 */
public interface ModifyUserPresenter {
    void modifyInfo(String name, String title, String introduction, String skill, String areaCode);

    void detach();
}
