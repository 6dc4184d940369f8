/*
 * Requests one page of the tenders on a project, sending projectId and page to the listTenders
 * path.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * The tenders on a task, for its publisher.
 */
public class ApplicantsForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/listTenders.do";

    @JsonColumn("projectId")
    private int projectId;

    /**
     * Pages are fetched one at a time; an unset page is sent as 0.
     */
    @JsonColumn("page")
    private int page;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
