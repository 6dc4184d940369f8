/*
 * Carries a new email and the verify code that backs it to the modifyEmail endpoint, whose address
 * is BASE_HOST plus that path. Neither string is checked here, so an unset field stays null.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyEmailForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/modifyEmail.do";

    @JsonColumn("email")
    private String email;

    @JsonColumn("verifyCode")
    private String verifyCode;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
