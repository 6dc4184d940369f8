/*
 * Carries the invitation payload of type 5: the inviting user from key inviter and the org to be
 * joined from key org. These two objects are all the event holds.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;

import java.io.Serializable;

/**
 * Payload of an invitation to join an org (type 5).
 */
public class NotifyEvent2 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("inviter")
    private User inviter;

    @JsonColumn("org")
    private Org org;

    public NotifyEvent2() {
    }

    public User getInviter() {
        return inviter;
    }

    public Org getOrg() {
        return org;
    }
}
