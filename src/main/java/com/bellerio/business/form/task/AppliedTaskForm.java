/*
 * Requests one page of tendered tasks for an org from the listTendered path, filtered by a status
 * sent with it.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Tasks the user's org has tendered on.
 */
public class AppliedTaskForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/listTendered.do";

    @JsonColumn("orgId")
    private int orgId;

    @JsonColumn("page")
    private int page;

    /**
     * status, page and orgId are all primitives, so each is sent as 0 when its setter is not
     * called.
     */
    @JsonColumn("status")
    private int status;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
