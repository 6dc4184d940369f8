/*
 * Holds one task as read from the server, keyed by projectId. Every field but id and startTime has
 * a setter, so a task can also be filled in locally, such as one built from a draft with status -1
 * as the class comment states. Times and payment are longs; the budget and bidding flags are ints.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * A task ("project") as the server sends it. Status codes are the TaskUtil constants; a task
 * built from a draft has status -1. Times are epoch milliseconds.
 */
public class Task implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Has no setter, so a task filled only through setters keeps id 0.
     */
    @JsonColumn("projectId")
    private int id;

    @JsonColumn("name")
    private String name;

    /**
     * Holds a TaskUtil status code from the reply, or -1 once setStatus marks a draft.
     */
    @JsonColumn("status")
    private int status;

    @JsonColumn("createTime")
    private long createTime;

    /**
     * Epoch milliseconds, like createTime and startTime; startTime has no setter here.
     */
    @JsonColumn("inviteEndTime")
    private long inviteEndTime;

    @JsonColumn("startTime")
    private long startTime;

    /**
     * Text, not a number; the class does not parse it.
     */
    @JsonColumn("designPeriod")
    private String designPeriod;

    /**
     * A long, unlike Tender's int budget; paymentDetail is kept as separate text.
     */
    @JsonColumn("payment")
    private long payment;

    @JsonColumn("paymentDetail")
    private String paymentDetail;

    @JsonColumn("introduction")
    private String introduction;

    @JsonColumn("designRequirement")
    private String designRequirement;

    @JsonColumn("achievements")
    private String achievements;

    @JsonColumn("comment")
    private String comment;

    @JsonColumn("email")
    private String email;

    /**
     * Read from mobilephone into phone, the same key User and Tender use.
     */
    @JsonColumn("mobilephone")
    private String phone;

    /**
     * biddingWay, hasBudget and needBudget stay raw ints; the class turns none of them into
     * booleans, unlike Tender.isSelected.
     */
    @JsonColumn("biddingWay")
    private int biddingWay;

    @JsonColumn("hasBudget")
    private int hasBudget;

    @JsonColumn("needBudget")
    private int needBudget;

    /**
     * One string from the proposal key; the Proposal class for tender files is a separate type not
     * referenced here.
     */
    @JsonColumn("proposal")
    private String proposal;

    /**
     * Kept as a pair, as in User, each with its own key and setter.
     */
    @JsonColumn("area")
    private String area;

    @JsonColumn("areaCode")
    private String areaCode;

    /**
     * Leaves numbers at 0 and strings null until they are filled.
     */
    public Task() {
    }

    public String getAchievements() {
        return achievements;
    }

    public String getArea() {
        return area;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public int getBiddingWay() {
        return biddingWay;
    }

    public String getComment() {
        return comment;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesignPeriod() {
        return designPeriod;
    }

    public String getDesignRequirement() {
        return designRequirement;
    }

    public String getEmail() {
        return email;
    }

    public int getHasBudget() {
        return hasBudget;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public long getInviteEndTime() {
        return inviteEndTime;
    }

    public String getName() {
        return name;
    }

    public int getNeedBudget() {
        return needBudget;
    }

    public long getPayment() {
        return payment;
    }

    public String getPaymentDetail() {
        return paymentDetail;
    }

    public String getPhone() {
        return phone;
    }

    public String getProposal() {
        return proposal;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getStatus() {
        return status;
    }

    public void setAchievements(String achievements) {
        this.achievements = achievements;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBiddingWay(int biddingWay) {
        this.biddingWay = biddingWay;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDesignPeriod(String designPeriod) {
        this.designPeriod = designPeriod;
    }

    public void setDesignRequirement(String designRequirement) {
        this.designRequirement = designRequirement;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setHasBudget(int hasBudget) {
        this.hasBudget = hasBudget;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setInviteEndTime(long inviteEndTime) {
        this.inviteEndTime = inviteEndTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedBudget(int needBudget) {
        this.needBudget = needBudget;
    }

    public void setPayment(long payment) {
        this.payment = payment;
    }

    public void setPaymentDetail(String paymentDetail) {
        this.paymentDetail = paymentDetail;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProposal(String proposal) {
        this.proposal = proposal;
    }

    /**
     * Setting -1 marks a task built from a draft, per the class comment; other values are TaskUtil
     * codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
