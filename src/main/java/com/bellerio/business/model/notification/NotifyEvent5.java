/*
 * NotifyEvent5 is a Serializable notification payload. It holds the Task read from the "project"
 * key, an int tender count from "tenderCount", and a long read from "deathLine". It has plain
 * getters and setters.
 */
package com.bellerio.business.model.notification;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Task;

import java.io.Serializable;

public class NotifyEvent5 implements Serializable {

    @JsonColumn("project")
    private Task task;

    @JsonColumn("tenderCount")
    private int tenderCount;

    @JsonColumn("deathLine")
    private long deathLine;

    public int getTenderCount() {
        return tenderCount;
    }

    public void setTenderCount(int tenderCount) {
        this.tenderCount = tenderCount;
    }

    public long getDeathLine() {
        return deathLine;
    }

    public void setDeathLine(long deathLine) {
        this.deathLine = deathLine;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

}
