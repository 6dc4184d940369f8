package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * A province or city. Provinces hold their cities in areas; parent is set by the screens and
 * never read from JSON.
 */
public class Area implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("code")
    private String code;

    @JsonColumn("name")
    private String name;

    @JsonColumn("areas")
    private Area[] areas;

    @JsonColumn(hide = true)
    private Area parent;

    public Area() {
    }

    /**
     * The name with its province in front, e.g. "Province City"; a province alone gives its name.
     */
    public String getTotalName() {
        return parent == null ? name : parent.getName() + " " + name;
    }

    public Area[] getAreas() {
        return areas;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setAreas(Area[] areas) {
        this.areas = areas;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(Area parent) {
        this.parent = parent;
    }
}
