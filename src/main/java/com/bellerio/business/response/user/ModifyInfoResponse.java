package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.User;

/**
 * The user as it is after a change.
 */
public class ModifyInfoResponse {

    @JsonColumn("user")
    private User user;

    public ModifyInfoResponse() {
    }

    public User getUser() {
        return user;
    }
}
