/*
 * Fetches one task's details by project id from the project get path.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class TaskInfoForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/get.do";

    /**
     * Stays 0 when setProjectId is not called.
     */
    @JsonColumn("projectId")
    private int projectId;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }
}
