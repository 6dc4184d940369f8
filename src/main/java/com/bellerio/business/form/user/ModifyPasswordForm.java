/*
 * Carries the current and the new password to the modifyPassword endpoint under the keys
 * oldPassword and newPassword. The form does no checks, so each value goes out as given, and as
 * null when its setter was never called.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyPasswordForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/modifyPassword.do";

    @JsonColumn("oldPassword")
    private String oldPassword;

    @JsonColumn("newPassword")
    private String newPassword;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
