/*
 * Carries the sign-up data to the register endpoint: phone with its verifyCode, email, password,
 * name, sex, area and org. Each value is sent under its own key with no checks here; unset strings
 * stay null and sex stays 0.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class RegisterForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/register.do";

    @JsonColumn("phone")
    private String phone;

    @JsonColumn("verifyCode")
    private String verifyCode;

    @JsonColumn("email")
    private String email;

    @JsonColumn("password")
    private String password;

    @JsonColumn("name")
    private String name;

    /**
     * Sent under sex, while User reads a user's sex back from gender.
     */
    @JsonColumn("sex")
    private int sex;

    /**
     * The area code.
     */
    @JsonColumn("area")
    private String area;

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

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    /**
     * An Area's getCode value fits here, matching the area code this field holds.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setOrg(String org) {
        this.org = org;
    }
}
