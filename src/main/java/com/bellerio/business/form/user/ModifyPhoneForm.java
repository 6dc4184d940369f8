/*
 * Carries a new phone number with its verify code to the modifyMobilephone endpoint. The number
 * goes out under the key phone, while QueryPhoneVerifyCodeForm, User and Task use mobilephone for
 * a phone.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyPhoneForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/modifyMobilephone.do";

    @JsonColumn("phone")
    private String phone;

    @JsonColumn("verifyCode")
    private String verifyCode;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }
}
