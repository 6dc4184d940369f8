/*
 * Groups one task with its publishing user and its categories as a single list entry. The task
 * binds to key project and the categories to key categories, with task and types listed as
 * aliases.
 */
package com.bellerio.business.model.component;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;

/**
 * One task of a task list, with its publisher and categories.
 */
public class ComplexTask {

    @JsonColumn(value = "project", alias = {"task"})
    private Task task;

    @JsonColumn("user")
    private User user;

    @JsonColumn(value = "categories", alias = {"types"})
    private Category[] categories;

    public ComplexTask() {
    }

    public Category[] getCategories() {
        return categories;
    }

    public Task getTask() {
        return task;
    }

    public User getUser() {
        return user;
    }
}
