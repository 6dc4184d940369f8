/*
 * Requests one page of an organization's gallery productions by org id and page number.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ListProductionForm extends Form {
    /**
     * A full fixed URL rather than one built on BASE_HOST, so changing BASE_HOST does not move
     * this request.
     */
    private static final String HOST = "https://members.service.example/apps/api/org/gallery/list.do";

    @JsonColumn("orgId")
    private int orgId;

    @JsonColumn("page")
    private int page;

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
}
