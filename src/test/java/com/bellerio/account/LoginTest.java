/*
 * Checks the splash's automatic login and the login screen through the shared account helpers,
 * then reads the stored login preferences after each step. The first test runs the splash twice on
 * one account, so the failing run starts from the state the successful run left behind.
 */
package com.bellerio.account;

import android.content.Intent;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** A1 the splash's auto-login and A3 logging in. */
public class LoginTest extends AccountSupport {

    @Test
    public void splashGoesHomeWithStoredCredentialsAndToLoginWithoutThePasswordWhenTheyFail() throws Exception {
        assertEquals(ChiefActivity.class.getName(), splash("bob@example.com", "bob12345").getComponent().getClassName());
        assertFalse(loginInfo().getString("cookie", "").isEmpty()); // the session, for downloads

        // A wrong stored password routes to login, empties the stored password and turns auto
        // login off, but keeps the email so the screen can prefill it.
        Intent intent = splash("bob@example.com", "old-password");
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", loginInfo().getString("password", null));
        assertFalse(loginInfo().getBoolean("auto_login", true));
        LoginActivity login = open(LoginActivity.class, intent);
        assertEquals("bob@example.com", ((SmartEditText) login.findViewById(R.id.cedt_login_email)).getText());
        assertEquals("", ((SmartEditText) login.findViewById(R.id.cedt_login_password)).getText());
    }

    @Test
    public void loginRefusesBadInputShowsTheServersErrorAndOpensHome() {
        // Each call returns the error text the screen showed: the first two fail the local format
        // checks, and the last two show the server's code texts.
        assertEquals(text(R.string.error_account_format), login("bob@example", "bob12345"));
        assertEquals(text(R.string.error_password_format), login("bob@example.com", "bob 1234"));
        assertEquals(codeText("PASSWORD_ERROR"), login("bob@example.com", "bob12346"));
        assertEquals(codeText("USER_NOT_EXIST"), login("nobody@example.com", "bob12345"));

        // A login by phone still stores the account's email, together with the typed password.
        loginToHome("13800000002", "bob12345");
        assertEquals("bob@example.com", loginInfo().getString("email", null));
        assertEquals("bob12345", loginInfo().getString("password", null));
    }

    @Test
    public void turningThePhoneKeepsEachFieldsOwnText() {
        loginInfo().edit().putBoolean("auto_login", false).commit();
        ActivityController<LoginActivity> c = build(LoginActivity.class, new Intent(app, LoginActivity.class));
        type(c.get(), R.id.cedt_login_email, "13800000002");
        type(c.get(), R.id.cedt_login_password, "bob12345");
        // recreate rebuilds the activity from saved state, so each field must restore its own
        // text.
        c.recreate();
        assertEquals("13800000002", textOf(c.get(), R.id.cedt_login_email));
        assertEquals("bob12345", textOf(c.get(), R.id.cedt_login_password));
    }
}
