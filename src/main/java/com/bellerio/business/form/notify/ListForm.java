/*
 * Requests one page of notices, optionally limited to unread ones, by sending page and isRead to a
 * path built on BASE_HOST.
 */
package com.bellerio.business.form.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ListForm extends Form {
    private static final String HOST = BASE_HOST + "api/notification/list.do";

    /**
     * "0" asks for unread notices only; null (left out) asks for all.
     */
    @JsonColumn("isRead")
    private String isRead;

    /**
     * The page number to fetch; as an int it is 0 when setPage is never called.
     */
    @JsonColumn("page")
    private int page;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
