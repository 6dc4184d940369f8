/*
 * Holds the org whose identification was rejected, from key org, and the rejection text, bound to
 * key rejectReason with reason listed as an alias.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;

import java.io.Serializable;

/**
 * Payload of a rejected org identification (type 7).
 */
public class NotifyEvent6 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("org")
    private Org org;

    @JsonColumn(value = "rejectReason", alias = {"reason"})
    private String reason;

    public NotifyEvent6() {
    }

    public Org getOrg() {
        return org;
    }

    public String getReason() {
        return reason;
    }
}
