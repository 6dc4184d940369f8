package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;

/**
 * The org as it is after a change.
 */
public class ModifyInfoResponse {

    @JsonColumn("org")
    private Org org;

    public ModifyInfoResponse() {
    }

    public Org getOrg() {
        return org;
    }
}
