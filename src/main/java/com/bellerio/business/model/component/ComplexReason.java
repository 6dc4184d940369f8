/*
 * Wraps the single Refuse read from the JSON key refuse. Being Serializable, it can be put in a
 * Bundle or Intent extra.
 */
package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Refuse;

import java.io.Serializable;

/**
 * The reason read from "refusedReason" of the finalist list.
 */
public class ComplexReason implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("refuse")
    private Refuse refuse;

    public ComplexReason() {
    }

    public Refuse getRefuse() {
        return refuse;
    }
}
