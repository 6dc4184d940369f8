/*
 * Gathers what one task screen needs from a single reply: the task, its publisher, the publisher's
 * org, attachments and categories. Being Serializable, it is passed whole through Bundles, as
 * ApplicantFragment does with its arguments.
 */
package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;

import java.io.Serializable;

/**
 * A task with its publisher, the publisher's org, attachments and categories. Drafts builds one
 * with setTask and friends.
 */
public class TaskInfoResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Bound to key project, with task listed as an alias, the same pairing ComplexTask uses.
     */
    @JsonColumn(value = "project", alias = {"task"})
    private Task task;

    @JsonColumn("user")
    private User user;

    /**
     * ApplicantFragment compares this org's id with the login user's org id to choose publisher
     * mode, so it must be non-null there.
     */
    @JsonColumn("org")
    private Org org;

    @JsonColumn("attachments")
    private Attachment[] attachments;

    @JsonColumn(value = "categories", alias = {"types"})
    private Category[] categories;

    public TaskInfoResponse() {
    }

    public Attachment[] getAttachments() {
        return attachments;
    }

    public Category[] getCategories() {
        return categories;
    }

    public Org getOrg() {
        return org;
    }

    public Task getTask() {
        return task;
    }

    public User getUser() {
        return user;
    }

    public void setAttachments(Attachment[] attachments) {
        this.attachments = attachments;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public void setOrg(Org org) {
        this.org = org;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
