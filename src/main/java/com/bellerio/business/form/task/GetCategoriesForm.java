/*
 * Adds no fields of its own and only supplies a fixed endpoint through getHost.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.form.Form;

public class GetCategoriesForm extends Form {
    private static final String HOST = "https://api.example/apps/api/project/type/list.do";

    @Override
    public String getHost() {
        return HOST;
    }
}
