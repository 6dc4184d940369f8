package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Award;
import com.bellerio.utils.StringUtil;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * An award with its attachments.
 */
public class ComplexAward implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("award")
    private Award award;

    @JsonColumn("attachments")
    private Attachment[] attachments;

    public ComplexAward() {
    }

    /**
     * A deep copy, made through a JSON round trip.
     */
    public ComplexAward copy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ComplexAward.class);
    }

    /**
     * Compares both by their JSON form. Two nulls are equal.
     */
    public static boolean isEqual(ComplexAward left, ComplexAward right) {
        if (left == null && right == null) {
            return true;
        }
        Gson gson = new Gson();
        return StringUtil.isEqual(gson.toJson(left), gson.toJson(right));
    }

    /**
     * True when nothing has been entered yet: no award text, no time and no attachment.
     */
    public static boolean isEmpty(ComplexAward complex) {
        if (complex == null) {
            return true;
        }
        Award award = complex.getAward();
        boolean empty = award == null || (StringUtil.isEmpty(award.getName())
                && StringUtil.isEmpty(award.getInstitution())
                && StringUtil.isEmpty(award.getDescription())
                && award.getTime() <= 0);
        Attachment[] attachments = complex.getAttachments();
        return empty && (attachments == null || attachments.length == 0);
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public Award getAward() {
        return award;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public void setAward(Award award) {
        this.award = award;
    }
}
