/*
 * Wraps the task type categories bound to key list, with categories listed as an alias. No paging
 * state is carried.
 */
package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Category;

/**
 * The task types.
 */
public class GetCategoriesResponse {

    @JsonColumn(value = "list", alias = {"categories"})
    private Category[] categories;

    public GetCategoriesResponse() {
    }

    public Category[] getCategories() {
        return categories;
    }
}
