/*
 * Asks the gallery list endpoint for one page of a user's productions, with userId choosing the
 * user and page choosing the page number.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ListProductionForm extends Form {
    private static final String HOST = "https://members.app.example/apps/api/user/gallery/list.do";

    @JsonColumn("userId")
    private int userId;

    @JsonColumn("page")
    private int page;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Both fields are plain ints, so a form sent without setPage carries page 0.
     */
    public void setPage(int page) {
        this.page = page;
    }
}
