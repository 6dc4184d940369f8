package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Asks whether an email or phone is still free (USER_EXISTED when taken).
 */
public class CheckForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/check.do";

    /**
     * "email" or "mobilephone", telling which of the two is sent.
     */
    @JsonColumn("type")
    private String type;

    @JsonColumn("email")
    private String email;

    @JsonColumn("phone")
    private String phone;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
