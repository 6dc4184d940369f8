/*
 * Holds the edited fields of an existing task, which is named by an id tagged projectId. It
 * repeats AddTaskForm's field set without biddingWay, keeps the same defaults for attachment,
 * comments and the design-budget flags, and sends to its own fixed endpoint. Because the two
 * classes share no code, a field added to one must be added to the other by hand.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyTaskForm extends Form {
    /**
     * Fixed endpoint, different from the publishing form's, with no query values appended.
     */
    private static final String HOST = "https://api.example/apps/api/project/modify.do";

    @JsonColumn("areaCode")
    private String areaCode;

    /**
     * Held as text, and nothing here parses or checks it as a date.
     */
    @JsonColumn("closeTime")
    private String closeTime;

    @JsonColumn("description")
    private String description;

    @JsonColumn("duration")
    private String duration;

    @JsonColumn("email")
    private String email;

    @JsonColumn("payment")
    private String payment;

    @JsonColumn("paymentDescription")
    private String paymentDescription;

    /**
     * Field phone is tagged mobilephone, so a search by key name misses its accessors.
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
     * Explicit null, the same as a String field's default.
     */
    @JsonColumn("attachment")
    private String attachment = null;

    @JsonColumn("comments")
    private String comments = null;

    /**
     * The task id is tagged projectId and is 0 until setId runs.
     */
    @JsonColumn("projectId")
    private int id;

    @JsonColumn("name")
    private String name;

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
     * Returns the constant unchanged.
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
     * Returns 0 unless setHasDesignBudget has changed it.
     */
    public int getHasDesignBudget() {
        return hasDesignBudget;
    }

    /**
     * Returns the value sent under projectId.
     */
    public int getId() {
        return id;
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

    /**
     * Sets the id that picks which task is modified.
     */
    public void setId(int id) {
        this.id = id;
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
