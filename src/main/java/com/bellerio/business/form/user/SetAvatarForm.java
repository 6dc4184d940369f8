/*
 * Sends a new avatar to the setAvatar endpoint as one string field, data, holding the encoded
 * image; nothing here encodes it, so the caller passes it ready.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class SetAvatarForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/setAvatar.do";

    /**
     * The image as a URL-encoded data URI.
     */
    @JsonColumn("data")
    private String data;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setData(String data) {
        this.data = data;
    }
}
