package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.user.SetAvatarResponse;

/**
 * Receives the result of a logo or avatar upload.
 */
public interface OrgInfoView {
    void showUploadProgress(boolean show);

    void onSetLogoSuccess(SetAvatarResponse response);

    void onSetLogoFail(ProtocolException exception);
}
