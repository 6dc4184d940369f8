package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Production;
import com.bellerio.utils.StringUtil;
import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One production entry, read from the "gallery" key with its attachments and awards. Like
 * ComplexApplicant, this class is Serializable, so it can travel in an Intent.
 */
public class ComplexProduction implements Serializable {

    @JsonColumn("gallery")
    private Production production;

    @JsonColumn("attachments")
    private Attachment[] attachments;

    @JsonColumn("awards")
    private ComplexAward[] awards;

    /**
     * A deep copy, made through a JSON round trip.
     */
    public ComplexProduction copy() {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(this), ComplexProduction.class);
    }

    /**
     * Compares both by their JSON form. Two nulls are equal.
     */
    public static boolean isEqual(ComplexProduction left, ComplexProduction right) {
        if (left == null && right == null) {
            return true;
        }
        Gson gson = new Gson();
        return StringUtil.isEqual(gson.toJson(left), gson.toJson(right));
    }

    /**
     * True when nothing has been entered yet: no text, no time, no attachment and no award.
     */
    public static boolean isEmpty(ComplexProduction complex) {
        if (complex == null) {
            return true;
        }
        Production production = complex.getProduction();
        boolean empty = production == null || (StringUtil.isEmpty(production.getName())
                && StringUtil.isEmpty(production.getDescription())
                && StringUtil.isEmpty(production.getDeveloper())
                && StringUtil.isEmpty(production.getAddress())
                && StringUtil.isEmpty(production.getBuildingArea())
                && production.getBeginTime() <= 0
                && production.getEndTime() <= 0
                && production.getCompleteTime() <= 0);
        return empty && (complex.getAttachments() == null || complex.getAttachments().length == 0)
                && (complex.getAwards() == null || complex.getAwards().length == 0);
    }

    /**
     * Returns the held array itself, so changes made by the caller show up here.
     */
    public Attachment[] getAttachments() {
        return attachments;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public ComplexAward[] getAwards() {
        return awards;
    }

    public void setAwards(ComplexAward[] awards) {
        this.awards = awards;
    }

    public Production getProduction() {
        return production;
    }

    public void setProduction(Production production) {
        this.production = production;
    }
}
