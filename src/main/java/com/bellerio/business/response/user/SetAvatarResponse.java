package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;

/**
 * Reply to a new avatar (user) or logo (org), carrying the changed one.
 */
public class SetAvatarResponse {

    @JsonColumn("user")
    private User user;

    @JsonColumn("org")
    private Org org;

    public SetAvatarResponse() {
    }

    public Org getOrg() {
        return org;
    }

    public User getUser() {
        return user;
    }
}
