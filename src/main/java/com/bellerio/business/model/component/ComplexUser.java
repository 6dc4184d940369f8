/*
 * Pairs a user with that user's org, read from the JSON keys user and org. Being Serializable, the
 * pair can be put in a Bundle or Intent extra.
 */
package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;

import java.io.Serializable;

/**
 * A user with the org the user belongs to.
 */
public class ComplexUser implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("user")
    private User user;

    @JsonColumn("org")
    private Org org;

    public ComplexUser() {
    }

    public Org getOrg() {
        return org;
    }

    public User getUser() {
        return user;
    }
}
