/*
 * Sends a team's name, home page, phone, introduction and social handles to the same org modify
 * path that ModifyInfoForm uses.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class UpdateTeamForm extends Form {
    private static final String HOST = BASE_HOST + "api/org/modify.do";

    /**
     * Unlike ModifyInfoForm, this form has no orgId field. It sends the site under homePage rather
     * than website.
     */
    @JsonColumn("name")
    private String name;

    @JsonColumn("homePage")
    private String homePage;

    @JsonColumn("phone")
    private String phone;

    @JsonColumn("introduction")
    private String introduction;

    /**
     * weibo and weixin go out under the same keys as in ModifyInfoForm; each stays null until set.
     */
    @JsonColumn("weibo")
    private String weibo;

    @JsonColumn("weixin")
    private String weixin;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
