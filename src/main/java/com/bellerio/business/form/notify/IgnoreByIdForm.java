package com.bellerio.business.form.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Marks one notice as read, by its mapping id.
 */
public class IgnoreByIdForm extends Form {
    private static final String HOST = BASE_HOST + "api/notification/mark.do";

    @JsonColumn("id")
    private int id;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setId(int id) {
        this.id = id;
    }
}
