/*
 * Holds the values for changing one honor record of an organization, namely the organization id,
 * the honor id, name, awarding institution, time, description and attachment ids, each tagged with
 * a JsonColumn name, and reports a fixed endpoint through getHost.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class UpdateHonorForm extends Form {
    /**
     * Constant, so unlike the upload form nothing can redirect this request.
     */
    private static final String HOST = "https://api.example/apps/api/org/honor/modify.do";

    //organization id
    @JsonColumn("orgId")
    private int orgId;

    //honor id
    @JsonColumn("orgHonorId")
    private int id;

    //honor name
    @JsonColumn("name")
    private String name;

    //awarding institution
    @JsonColumn("institution")
    private String institution;

    //time
    @JsonColumn("time")
    private String time;

    //description
    @JsonColumn("description")
    private String description;

    /**
     * Several ids sit in this one String under a plural tag, and nothing here splits or checks it,
     * so the caller sets its format.
     */
    @JsonColumn("attachmentIds")
    private String attachments;

    @Override
    public String getHost() {
        return HOST;
    }

    public String getAttachments() {
        return attachments;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the honor id, which is tagged orgHonorId, and not the organization id from getOrgId.
     */
    public int getId() {
        return id;
    }

    public String getInstitution() {
        return institution;
    }

    public String getName() {
        return name;
    }

    public int getOrgId() {
        return orgId;
    }

    public String getTime() {
        return time;
    }

    public void setAttachments(String attachments) {
        this.attachments = attachments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Both id fields are plain ints that stay 0 until their setter runs.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setInstitution(String institution) {
        this.institution = institution;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
