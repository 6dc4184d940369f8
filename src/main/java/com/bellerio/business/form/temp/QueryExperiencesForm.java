/*
 * Lists a user's experience projects by user id from the project list path.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class QueryExperiencesForm extends Form {
    private static final String HOST = BASE_HOST + "api/experience/project/list.do";

    /**
     * Stays 0 when setUserId is not called.
     */
    @JsonColumn("userId")
    private int userId;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
