/*
 * Sends the fields that complete a profile: phone, email, name, area code, a verification code,
 * gender and org name. Each setter only stores its value under the key in its @JsonColumn.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Completes the profile of a user of the older version.
 */
public class CompleteForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/complete.do";

    @JsonColumn("phone")
    private String phone;

    @JsonColumn("email")
    private String email;

    @JsonColumn("name")
    private String name;

    /**
     * The area code is kept apart from the phone number, as in ModifyInfoForm.
     */
    @JsonColumn("areaCode")
    private String areaCode;

    /**
     * The verification code is sent as given; this form does not check it.
     */
    @JsonColumn("verifyCode")
    private String verifyCode;

    /**
     * Gender is an int, so it defaults to 0 when setGender is not called, while the String fields
     * stay null.
     */
    @JsonColumn("gender")
    private int gender;

    /**
     * The org name.
     */
    @JsonColumn("org")
    private String org;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
