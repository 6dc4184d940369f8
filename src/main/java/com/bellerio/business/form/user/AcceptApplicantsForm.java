/*
 * Requests a task's finalists by project id from the listFinalists path. Unlike ApplicantsForm, it
 * sends no page number.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * The finalists chosen for a task.
 */
public class AcceptApplicantsForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/listFinalists.do";

    /**
     * 0 until setProjectId is called.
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
