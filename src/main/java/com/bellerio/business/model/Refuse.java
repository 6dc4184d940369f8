/*
 * Wraps the single reason text the publisher gave for turning all applicants down; it has a getter
 * and no setter.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

/**
 * Why the publisher rejected all applicants.
 */
public class Refuse implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("reason")
    private String reason;

    public Refuse() {
    }

    public String getReason() {
        return reason;
    }
}
