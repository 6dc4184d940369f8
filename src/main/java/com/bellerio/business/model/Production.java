/*
 * Holds one gallery entry of either a user or an org; the id and two other fields accept more than
 * one key, so replies that name them differently land in the same fields. Times are longs, and
 * every field but id has a setter.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * A gallery entry (production) of a user or an org, read from "gallery". Times are epoch
 * milliseconds; type and role (1 or 2) are used by user productions only.
 */
public class Production implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Takes id, orgGalleryId or userGalleryId; ModifyProductionForm sends this value back as
     * userGalleryId.
     */
    @JsonColumn(value = "id", alias = {"orgGalleryId", "userGalleryId"})
    private int id;

    @JsonColumn("name")
    private String name;

    @JsonColumn("description")
    private String description;

    /**
     * Epoch milliseconds as longs, while ModifyProductionForm sends beginTime and endTime as
     * strings.
     */
    @JsonColumn("beginTime")
    private long beginTime;

    @JsonColumn("endTime")
    private long endTime;

    /**
     * Reads completedTime or completeTime into one field.
     */
    @JsonColumn(value = "completedTime", alias = {"completeTime"})
    private long completeTime;

    /**
     * A singular field filled from developers or developer; the text is kept as sent.
     */
    @JsonColumn(value = "developers", alias = {"developer"})
    private String developer;

    @JsonColumn("address")
    private String address;

    /**
     * A string, not a number; no parsing happens here.
     */
    @JsonColumn("buildingArea")
    private String buildingArea;

    /**
     * Both start at 0 until filled or set; the class comment lists 1 or 2 as the values for user
     * entries.
     */
    @JsonColumn("type")
    private int type;

    @JsonColumn("role")
    private int role;

    public Production() {
    }

    public String getAddress() {
        return address;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public String getBuildingArea() {
        return buildingArea;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRole() {
        return role;
    }

    public int getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public void setBuildingArea(String buildingArea) {
        this.buildingArea = buildingArea;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setType(int type) {
        this.type = type;
    }
}
