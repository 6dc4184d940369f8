package com.bellerio.business.model.local;

import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

/**
 * The login of the current user, always the single row with id 1. Its email is the key of the
 * stored User.
 */
@Table("t_login")
public class Login {

    @PrimaryKey(AssignType.BY_MYSELF)
    private long id = 1L;

    private int userId;

    private String email;

    public Login() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
