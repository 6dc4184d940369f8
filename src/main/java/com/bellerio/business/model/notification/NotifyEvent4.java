/*
 * Holds the task a task event refers to; the JSON key is project, not task, and no alias is given
 * here.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Task;

import java.io.Serializable;

/**
 * Payload of the task events (types 9 to 12).
 */
public class NotifyEvent4 implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("project")
    private Task task;

    public NotifyEvent4() {
    }

    public Task getTask() {
        return task;
    }
}
