/*
 * Wraps the category array of service types, bound to key list with categories as an alias. No
 * paging comes with it.
 */
package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Category;

/**
 * The service types an org can offer.
 */
public class GetServicesResponse {

    @JsonColumn(value = "list", alias = {"categories"})
    private Category[] categories;

    public GetServicesResponse() {
    }

    public Category[] getCategories() {
        return categories;
    }
}
