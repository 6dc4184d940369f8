/*
 * Binds one page of notices: the ComplexMessage array from key list and the paging state from key
 * page, which tells whether another page follows.
 */
package com.bellerio.business.response.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexMessage;

/**
 * One page of notices. Not the org ListResponse.
 */
public class ListResponse {

    @JsonColumn("list")
    private ComplexMessage[] messages;

    @JsonColumn("page")
    private Page page;

    public ListResponse() {
    }

    public ComplexMessage[] getMessages() {
        return messages;
    }

    public Page getPage() {
        return page;
    }
}
