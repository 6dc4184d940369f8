/*
 * Gathers the fields for publishing a new task, among them name, type, summary, description,
 * requirement, payment terms, contact details, area, close time, duration and design-budget flags,
 * each paired with a JsonColumn name, and points getHost at a fixed publishing endpoint. Most
 * String fields stay null until set. The int fields start with set numbers, so a form filled only
 * through the String setters still carries them. ModifyTaskForm repeats most of this field set, so
 * a change here does not reach it.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class AddTaskForm extends Form {
    /**
     * Fixed endpoint that getHost returns without any query values.
     */
    private static final String HOST = "https://api.example/apps/api/v1_4/project/publish.do";

    /**
     * The explicit null is the same as a String field's default and stays until setAttachment
     * runs.
     */
    @JsonColumn("attachment")
    private String attachment = null;

    @JsonColumn("areaCode")
    private String areaCode;

    /**
     * Held as text, and nothing here parses or checks it as a date.
     */
    @JsonColumn("closeTime")
    private String closeTime;

    @JsonColumn("comments")
    private String comments = null;

    @JsonColumn("description")
    private String description;

    @JsonColumn("duration")
    private String duration;

    @JsonColumn("email")
    private String email;

    @JsonColumn("name")
    private String name;

    @JsonColumn("payment")
    private String payment;

    @JsonColumn("paymentDescription")
    private String paymentDescription;

    /**
     * The field is named phone but tagged mobilephone, so searching by the key name will not find
     * the getter or setter.
     */
    @JsonColumn("mobilephone")
    private String phone;

    @JsonColumn("requirement")
    private String requirement;

    @JsonColumn("summary")
    private String summary;

    @JsonColumn("type")
    private String type;

    /**
     * biddingWay starts at 1, and the two design-budget flags below start at 0, so these numbers
     * go out even when their setters are never called.
     */
    @JsonColumn("biddingWay")
    private int biddingWay = 1;

    //has budget for design
    @JsonColumn("hasDesignBudget")
    private int hasDesignBudget = 0;

    //request for design budget
    @JsonColumn("needDesignBudget")
    private int needDesignBudget = 0;

    //proposal requirement
    @JsonColumn("proposalRequirement")
    private String proposalRequirement = null;

    /**
     * Returns the constant as is, because this form adds no offset or id to the address.
     */
    @Override
    public String getHost() {
        return HOST;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAreaCode() {
        return areaCode;
    }

    /**
     * Returns 1 unless setBiddingWay has replaced it.
     */
    public int getBiddingWay() {
        return biddingWay;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public String getComments() {
        return comments;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Returns 0 unless setHasDesignBudget has replaced it.
     */
    public int getHasDesignBudget() {
        return hasDesignBudget;
    }

    public String getName() {
        return name;
    }

    public int getNeedDesignBudget() {
        return needDesignBudget;
    }

    public String getPayment() {
        return payment;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    /**
     * Backs the mobilephone tag.
     */
    public String getPhone() {
        return phone;
    }

    public String getProposalRequirement() {
        return proposalRequirement;
    }

    public String getRequirement() {
        return requirement;
    }

    public String getSummary() {
        return summary;
    }

    public String getType() {
        return type;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    /**
     * Stores any int, and nothing here limits the range.
     */
    public void setBiddingWay(int biddingWay) {
        this.biddingWay = biddingWay;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stores any int, with no check that it is 0 or 1.
     */
    public void setHasDesignBudget(int hasDesignBudget) {
        this.hasDesignBudget = hasDesignBudget;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Same as setHasDesignBudget, with no range check.
     */
    public void setNeedDesignBudget(int needDesignBudget) {
        this.needDesignBudget = needDesignBudget;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Passing null puts the field back to its starting value.
     */
    public void setProposalRequirement(String proposalRequirement) {
        this.proposalRequirement = proposalRequirement;
    }

    public void setRequirement(String requirement) {
        this.requirement = requirement;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setType(String type) {
        this.type = type;
    }


}
