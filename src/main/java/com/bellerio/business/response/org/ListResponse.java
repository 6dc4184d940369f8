/*
 * ListResponse is a response body whose Org array is read from the "list" JSON key.
 */
package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;

public class ListResponse {

    @JsonColumn("list")
    private Org[] orgs;

    public Org[] getOrgs() {
        return orgs;
    }

    public void setOrgs(Org[] orgs) {
        this.orgs = orgs;
    }

}
