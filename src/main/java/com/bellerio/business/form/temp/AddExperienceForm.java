/*
 * Sends a new experience project's name, start and end times, introduction and attachment to the
 * project create path. UpdateExperienceForm carries the same fields plus experienceId.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Adds a project to the user's experience.
 */
public class AddExperienceForm extends Form {
    private static final String HOST = BASE_HOST + "api/experience/project/create.do";

    @JsonColumn("name")
    private String name;

    /**
     * Start and end are Strings set as given; this form checks neither their order nor their
     * format.
     */
    @JsonColumn("startTime")
    private String startTime;

    @JsonColumn("endTime")
    private String endTime;

    @JsonColumn("introduction")
    private String introduction;

    /**
     * One attachment String, sent under the key attachment.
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

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
