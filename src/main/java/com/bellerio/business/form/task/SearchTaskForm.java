/*
 * Searches tasks by keyword, one page at a time.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class SearchTaskForm extends Form {
    private static final String HOST = BASE_HOST + "api/project/search.do";

    @JsonColumn("page")
    private int page;

    /**
     * Sent as keyword in lower case, unlike the keyWord key of the org and user search forms.
     */
    @JsonColumn("keyword")
    private String keyword;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
