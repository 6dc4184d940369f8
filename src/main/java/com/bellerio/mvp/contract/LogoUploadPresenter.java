package com.bellerio.mvp.contract;

/**
 * Uploads an image file as the user's avatar or an organization's logo, to the given api path.
 */
public interface LogoUploadPresenter {
    void upload(String path, String api);

    void upload(String path, String api, int orgId);

    void destroy();
}
