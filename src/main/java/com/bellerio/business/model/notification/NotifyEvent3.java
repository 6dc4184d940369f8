/*
 * Holds only the org whose identification was accepted, read from key org, with no other field. It
 * is Serializable, so it can go into an Intent.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;

import java.io.Serializable;

/**
 * Payload of an accepted org identification (type 8).
 */
public class NotifyEvent3 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("org")
    private Org org;

    public NotifyEvent3() {
    }

    public Org getOrg() {
        return org;
    }
}
