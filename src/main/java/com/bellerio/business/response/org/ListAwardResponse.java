/*
 * Binds a page of an org's honors: ComplexAward entries, each an award with its attachments, from
 * key list or alias awards, plus the paging state from key page.
 */
package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexAward;

/**
 * One page of an org's honors.
 */
public class ListAwardResponse {

    @JsonColumn(value = "list", alias = {"awards"})
    private ComplexAward[] awards;

    @JsonColumn("page")
    private Page page;

    public ListAwardResponse() {
    }

    public ComplexAward[] getAwards() {
        return awards;
    }

    public Page getPage() {
        return page;
    }
}
