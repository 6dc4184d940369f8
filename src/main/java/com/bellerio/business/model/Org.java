/*
 * Holds one organisation read from the server, keyed by orgId. Besides plain getters and setters
 * it derives two values: checkIdentify compares the isIdentification flag with the constant 1, and
 * getLogoUrl turns the logo key into a full image address through User.getLogoUrl. getHomePage and
 * getWebsite return the same field.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * An organisation. The home page is one property, read from "website" or "homePage".
 */
public class Org implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The only isIdentification value that counts as certified; 0 or 2 gives false from
     * checkIdentify.
     */
    private static final int IDENTIFIED = 1;

    @JsonColumn("orgId")
    private int id;

    @JsonColumn("name")
    private String name;

    @JsonColumn("logo")
    private String logo;

    /**
     * Kept as the raw int and read through getIsIdentification; it has no setter here.
     */
    @JsonColumn("isIdentification")
    private int isIdentification;

    @JsonColumn("area")
    private String area;

    /**
     * Comma separated service names.
     */
    @JsonColumn("services")
    private String services;

    @JsonColumn("introduction")
    private String introduction;

    @JsonColumn("phone")
    private String phone;

    @JsonColumn("weibo")
    private String weibo;

    @JsonColumn("weixin")
    private String weixin;

    /**
     * Filled from website, with homePage as the other accepted key; getWebsite and getHomePage
     * both return this one value, so they cannot differ.
     */
    @JsonColumn(value = "website", alias = {"homePage"})
    private String website;

    /**
     * Has a getter but no setter here, as do id and isIdentification.
     */
    @JsonColumn("leaderId")
    private int leaderId;

    public Org() {
    }

    /**
     * True only for a certified org (isIdentification 1).
     */
    public boolean checkIdentify() {
        return IDENTIFIED == isIdentification;
    }

    public String getArea() {
        return area;
    }

    public String getHomePage() {
        return website;
    }

    public int getId() {
        return id;
    }

    public String getIntroduction() {
        return introduction;
    }

    public int getIsIdentification() {
        return isIdentification;
    }

    public int getLeaderId() {
        return leaderId;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Null when StringUtil.isEmpty finds no logo key, otherwise the image server host followed by
     * the key, so a logo of "a.png" gives that host plus "a.png".
     */
    public String getLogoUrl() {
        return User.getLogoUrl(logo);
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getServices() {
        return services;
    }

    public String getWebsite() {
        return website;
    }

    public String getWeibo() {
        return weibo;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setServices(String services) {
        this.services = services;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }
}
