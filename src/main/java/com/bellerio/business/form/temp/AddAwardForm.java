/*
 * Sends a new award's name, granting organization, date obtained, introduction and attachment to
 * the award create path. It has no user id field, unlike user.AddAwardForm.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Adds an award to the user's experience.
 */
public class AddAwardForm extends Form {
    private static final String HOST = BASE_HOST + "api/experience/award/create.do";

    @JsonColumn("name")
    private String name;

    @JsonColumn("organization")
    private String organization;

    /**
     * The date is a String passed through unchanged, so its format is whatever the caller
     * supplies.
     */
    @JsonColumn("obtainTime")
    private String obtainTime;

    @JsonColumn("introduction")
    private String introduction;

    /**
     * One String under the key attachment, where user.AddAwardForm sends attachmentIds.
     */
    @JsonColumn("attachment")
    private String attachment;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    public void setObtainTime(String obtainTime) {
        this.obtainTime = obtainTime;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
