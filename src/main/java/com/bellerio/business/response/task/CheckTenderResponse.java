/*
 * CheckTenderResponse is a Serializable response holding the raw int from "hasTendered" and the
 * applicant's tender data from "tenderData". The int is returned unchanged, with no boolean
 * conversion.
 */
package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.component.ComplexApplicant;

import java.io.Serializable;

public class CheckTenderResponse implements Serializable {

    @JsonColumn("hasTendered")
    private int isTendered;

    @JsonColumn("tenderData")
    private ComplexApplicant applicant;

    public ComplexApplicant getApplicant() {
        return applicant;
    }

    public void setApplicant(ComplexApplicant applicant) {
        this.applicant = applicant;
    }

    public int getIsTendered() {
        return isTendered;
    }

    public void setIsTendered(int isTendered) {
        this.isTendered = isTendered;
    }

}
