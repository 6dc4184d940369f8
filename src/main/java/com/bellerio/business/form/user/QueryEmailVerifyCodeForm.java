/*
 * Asks the sendEmailVerifyCode endpoint, BASE_HOST plus that path, to send a verify code to email;
 * the address goes under the same email key that ModifyEmailForm uses.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Sends a verify code to the given email.
 */
public class QueryEmailVerifyCodeForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/sendEmailVerifyCode.do";

    @JsonColumn("email")
    private String email;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
