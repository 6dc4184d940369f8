/*
 * Carries the editable fields of one user gallery entry to the gallery modify endpoint, a full
 * address rather than one built from BASE_HOST. The entry is picked by id, sent as userGalleryId,
 * one of the keys Production reads its id from.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Changes a production of a user; AddProductionForm creates one.
 */
public class ModifyProductionForm extends Form {
    private static final String HOST = "https://members.app.example/apps/api/user/gallery/modify.do";

    @JsonColumn("userGalleryId")
    private int id;

    @JsonColumn("userId")
    private int userId;

    @JsonColumn("name")
    private String name;

    @JsonColumn("description")
    private String description;

    /**
     * These times travel as strings, while Production holds beginTime and endTime as long values,
     * so a value taken from a Production has to be turned into text before it is set.
     */
    @JsonColumn("beginTime")
    private String beginTime;

    @JsonColumn("endTime")
    private String endTime;

    /**
     * Both ints go out as 0 when never set; Production's class comment gives 1 or 2 as the values
     * for user entries.
     */
    @JsonColumn("type")
    private int type;

    @JsonColumn("role")
    private int role;

    /**
     * Each id list is passed through as one string, untouched by this form.
     */
    @JsonColumn("attachmentIds")
    private String attachmentIds;

    @JsonColumn("awardIds")
    private String awardIds;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setAttachmentIds(String attachmentIds) {
        this.attachmentIds = attachmentIds;
    }

    public void setAwardIds(String awardIds) {
        this.awardIds = awardIds;
    }
}
