package com.bellerio.business.response.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.User;

/**
 * The members of an org; the leader is the one whose id is the org's leaderId.
 */
public class ListMemberResponse {

    @JsonColumn(value = "list", alias = {"users"})
    private User[] users;

    public ListMemberResponse() {
    }

    public User[] getUsers() {
        return users;
    }
}
