package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Production;

/**
 * One production entry, read from the "gallery" key with its attachments and awards. Unlike
 * ComplexApplicant, this class is not Serializable.
 */
public class ComplexProduction {

    @JsonColumn("gallery")
    private Production production;

    @JsonColumn("attachments")
    private Attachment[] attachments;

    @JsonColumn("awards")
    private ComplexAward[] awards;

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
