/*
 * ComplexApplicant is a Serializable bundle of one applicant's org, user, tender record and two
 * Proposal arrays, each read from its own JSON key. The two arrays have getters only. isInvite is
 * hide = true, so it is local state that a caller sets.
 */
package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Proposal;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.User;

import java.io.Serializable;

public class ComplexApplicant implements Serializable {

    @JsonColumn("org")
    private Org org;

    @JsonColumn("user")
    private User user;

    /**
     * The tender record is read from the "projectTender" key.
     */
    @JsonColumn("projectTender")
    private Tender record;

    @JsonColumn("proposals")
    private Proposal[] proposals;

    @JsonColumn("membersIntros")
    private Proposal[] membersIntros;

    /**
     * This defaults to false and can only change through setIsInvite.
     */
    @JsonColumn(hide = true)
    private boolean isInvite = false;

    public Org getOrg() {
        return org;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public Tender getRecord() {
        return record;
    }

    public void setRecord(Tender record) {
        this.record = record;
    }

    public Proposal[] getProposals() {
        return proposals;
    }

    public Proposal[] getMembersIntros() {
        return membersIntros;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setIsInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

}
