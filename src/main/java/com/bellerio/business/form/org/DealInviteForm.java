/*
 * Answers an org invitation by sending the event id and the chosen status to the dealInvite path
 * under BASE_HOST.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DealInviteForm extends Form {
    private static final String HOST = BASE_HOST + "api/org/dealInvite.do";

    /**
     * Names the invitation event the answer applies to; it stays 0 if setEventId is never called.
     */
    @JsonColumn("eventId")
    private int eventId;

    /**
     * 2 accepts the invitation, 3 declines it.
     */
    @JsonColumn("status")
    private int status;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
