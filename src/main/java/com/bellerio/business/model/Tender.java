/*
 * Holds one tender an org placed on a task, read field by field from its keys. Most fields only
 * have getters; interviewedReason alone can be changed locally, and isSelected turns the int flag
 * into a boolean.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * A tender of an org on a task, read from "projectTender". isSelected arrives as an int flag.
 */
public class Tender implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("projectTenderId")
    private int id;

    @JsonColumn("reason")
    private String reason;

    @JsonColumn("mobilephone")
    private String phone;

    @JsonColumn("email")
    private String email;

    /**
     * An int, while Task holds payment as a long.
     */
    @JsonColumn("budget")
    private int budget;

    @JsonColumn("budgetDescription")
    private String budgetDescription;

    @JsonColumn("createTime")
    private long createTime;

    @JsonColumn("interviewedReason")
    private String interviewedReason;

    /**
     * Raw flag from the reply; isSelected gives true for 1 and false for 0, 2 or any other value.
     */
    @JsonColumn("isSelected")
    private int isSelected;

    public Tender() {
    }

    /**
     * Only 1 counts as selected.
     */
    public boolean isSelected() {
        return 1 == isSelected;
    }

    public int getBudget() {
        return budget;
    }

    public String getBudgetDescription() {
        return budgetDescription;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getEmail() {
        return email;
    }

    public int getId() {
        return id;
    }

    public String getInterviewedReason() {
        return interviewedReason;
    }

    public String getPhone() {
        return phone;
    }

    public String getReason() {
        return reason;
    }

    /**
     * The one setter, so interviewedReason is the only field that can change after reading.
     */
    public void setInterviewedReason(String interviewedReason) {
        this.interviewedReason = interviewedReason;
    }
}
