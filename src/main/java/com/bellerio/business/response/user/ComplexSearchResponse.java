/*
 * Binds one page of user search results, each entry a ComplexUser that pairs a user with an org,
 * plus the paging state from key page.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexUser;

/**
 * One page of users found, each with the user's org.
 */
public class ComplexSearchResponse {

    @JsonColumn("list")
    private ComplexUser[] list;

    @JsonColumn("page")
    private Page page;

    public ComplexSearchResponse() {
    }

    public ComplexUser[] getList() {
        return list;
    }

    public Page getPage() {
        return page;
    }
}
