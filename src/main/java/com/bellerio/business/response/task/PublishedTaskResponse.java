/*
 * PublishedTaskResponse is a response body holding the ComplexTask array read from "list" and a
 * Page read from "page". Its field layout matches AppliedTaskResponse and SearchTaskResponse.
 */
package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexTask;

public class PublishedTaskResponse {

    @JsonColumn("list")
    private ComplexTask[] tasks;

    @JsonColumn("page")
    private Page page;

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public ComplexTask[] getTasks() {
        return tasks;
    }

    public void setTasks(ComplexTask[] tasks) {
        this.tasks = tasks;
    }

}
