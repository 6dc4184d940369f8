package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * A proposal or member-intro file of a tender; id is the file's download id.
 */
public class Proposal implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn(value = "alySourceId", alias = {"id"})
    private int id;

    @JsonColumn("name")
    private String name;

    public Proposal() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
