package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Sends a verify code to the given phone; QueryAccountVerifyCodeForm sends it to the session user's phone.
 */
public class QueryPhoneVerifyCodeForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/sendMobilephoneVerifyCode.do";

    @JsonColumn("mobilephone")
    private String phone;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
