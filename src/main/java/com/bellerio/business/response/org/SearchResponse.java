/*
 * Binds one page of org search results: the Org array from key list and the paging state from key
 * page, with no aliases.
 */
package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Page;

/**
 * One page of orgs found.
 */
public class SearchResponse {

    @JsonColumn("list")
    private Org[] orgs;

    @JsonColumn("page")
    private Page page;

    public SearchResponse() {
    }

    public Org[] getOrgs() {
        return orgs;
    }

    public Page getPage() {
        return page;
    }
}
