/*
 * Decodes the payload shared by team notifications of types 1 to 4 and 6 into the org concerned
 * and the user involved, read from keys org and user.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;

import java.io.Serializable;

/**
 * Payload of the team events (types 1 to 4 and 6).
 */
public class NotifyEvent1 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("org")
    private Org org;

    @JsonColumn("user")
    private User user;

    public NotifyEvent1() {
    }

    public Org getOrg() {
        return org;
    }

    public User getUser() {
        return user;
    }
}
