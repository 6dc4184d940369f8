/*
 * Requests one page from the listPublished path, filtered by project status.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class PublishedTaskForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/listPublished.do";

    /**
     * Both fields are primitives, so an unset projectStatus is 0, which is the value the field's
     * own comment gives for every status.
     */
    @JsonColumn("page")
    private int page;

    /**
     * 0 lists every status.
     */
    @JsonColumn("projectStatus")
    private int projectStatus;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setProjectStatus(int projectStatus) {
        this.projectStatus = projectStatus;
    }
}
