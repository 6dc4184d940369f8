package com.bellerio.users;

import android.app.Activity;
import android.widget.AdapterView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.service.UserService;
import com.litesuits.orm.LiteOrm;

/** What the profile and production tests share, on top of the account tests' helpers. */
public abstract class UsersSupport extends AccountSupport {

    /** Registers a fresh user, logs in on the login screen and returns the user as the backend has it. */
    protected ComplexUser freshUser() {
        String[] account = newUser(null);
        loginToHome(account[0], account[1]);
        return me();
    }

    /** The logged-in user, as stored on the phone at login, loaded from the backend. */
    protected ComplexUser me() {
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        User stored = new UserService().obtainUser(orm);
        orm.close();
        return new UserService().getUser(stored.getId());
    }

    /** Taps the save or done text at the right of the screen's title bar. */
    protected static void titleRight(Activity a) {
        a.findViewById(R.id.btn_header_right).performClick();
    }

    protected static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(null, position, position);
    }
}
