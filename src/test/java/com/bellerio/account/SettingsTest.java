/*
 * Changes a fresh user's password, email and phone through the account settings screen, and logs
 * that user out. Each change ends on the login screen with the settings and home screens finished.
 * The home field is set by settings() and read by submitAndRelogin and the logout test, so
 * settings() must run first in each test. Each test finally logs in with the old and new values,
 * showing the server applied the change. The logout test keeps a second screen open past logout,
 * so its later request meets the ended session.
 */
package com.bellerio.account;

import android.support.v4.app.FragmentActivity;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.EditAccountActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.ModifyEmailActivity;
import com.bellerio.activity.ModifyPasswordActivity;
import com.bellerio.activity.ModifyPhoneActivity;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.service.UserService;

import org.junit.Test;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A8 to A11: account settings, each change forcing a new login. */
public class SettingsTest extends AccountSupport {

    /**
     * Set by settings() for each test and checked later to have finished after a change or a
     * logout.
     */
    private ChiefActivity home;

    /** Logs a fresh user in and opens the account settings from the home screen's Mine tab. */
    private EditAccountActivity settings(String[] user) {
        home = home(user[0], user[1]);
        // The settings screen is reached through the Mine tab button, as a user would reach it.
        return fromMine(home, R.id.btn_mine_setting, EditAccountActivity.class);
    }

    /** Submits, confirms the success dialog, and checks the app went back to the login screen. */
    private void submitAndRelogin(EditAccountActivity settings, FragmentActivity a, int submit) {
        click(a, submit);
        confirm(a);
        // The change itself must start the login screen; next() gives the class name of the
        // started activity.
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(a.isFinishing());
        // The settings and home screens finish asynchronously, so the test polls until both have
        // closed.
        until(() -> settings.isFinishing() && home.isFinishing());
    }

    @Test
    public void changePassword() throws Exception {
        String[] user = newUser(null);
        EditAccountActivity settings = settings(user);
        click(settings, R.id.lly_edit_account_password);
        ModifyPasswordActivity a = follow(ModifyPasswordActivity.class);
        type(a, R.id.edt_modify_password_old, user[1]);
        type(a, R.id.edt_modify_password_new, "changed-pw1");
        type(a, R.id.edt_modify_password_renew, "changed-pw2");
        click(a, R.id.btn_modify_password_submit);
        // A mismatched repeat is refused with an alert before any request is made.
        assertEquals(text(R.string.error_password_confirm), alert(a));
        type(a, R.id.edt_modify_password_renew, "changed-pw1");
        submitAndRelogin(settings, a, R.id.btn_modify_password_submit);
        // After a password change the stored password is removed entirely, while logout, checked
        // below, leaves it as an empty string.
        assertNull(loginInfo().getString("password", null));

        assertEquals(codeText("PASSWORD_ERROR"), login(user[0], user[1]));
        loginToHome(user[0], "changed-pw1");
    }

    @Test
    public void changeEmailWithTheCodeSentToThePhone() throws Exception {
        String[] user = newUser(null);
        EditAccountActivity settings = settings(user);
        click(settings, R.id.lly_edit_account_email);
        ModifyEmailActivity a = follow(ModifyEmailActivity.class);
        String email = "new-" + user[0];
        type(a, R.id.edt_modify_email_new, user[0]);
        type(a, R.id.edt_modify_email_renew, user[0]);
        type(a, R.id.edt_modify_email_token, "000000");
        click(a, R.id.btn_modify_email_submit);
        // Using the current email as the new one is refused with the new-email error, whatever
        // code is typed.
        assertEquals(text(R.string.error_email_new_email), alert(a));
        // The code is requested for the phone at index 3 of the user array, not for the email.
        String code = requestCode(a, R.id.btn_modify_email_token, user[3]);
        type(a, R.id.edt_modify_email_new, email);
        type(a, R.id.edt_modify_email_renew, email);
        type(a, R.id.edt_modify_email_token, code);
        submitAndRelogin(settings, a, R.id.btn_modify_email_submit);
        // The stored email follows the change, so the login screen can prefill the new address.
        assertEquals(email, loginInfo().getString("email", null));

        assertEquals(codeText("USER_NOT_EXIST"), login(user[0], user[1]));
        loginToHome(email, user[1]);
    }

    @Test
    public void changePhoneWithTheCodeSentToTheOldPhone() throws Exception {
        String[] user = newUser(null);
        EditAccountActivity settings = settings(user);
        click(settings, R.id.lly_edit_account_phone);
        ModifyPhoneActivity a = follow(ModifyPhoneActivity.class);
        // Swaps only the first three digits of the old phone, so 13712345678 becomes 13612345678.
        String phone = "136" + user[3].substring(3);
        String code = requestCode(a, R.id.btn_modify_phone_token, user[3]);
        type(a, R.id.edt_modify_phone_new, phone);
        type(a, R.id.edt_modify_phone_renew, user[3]);
        type(a, R.id.edt_modify_phone_token, code);
        click(a, R.id.btn_modify_phone_submit);
        // The repeat field holds the old phone, so the mismatch alert comes before the code is
        // checked.
        assertEquals(text(R.string.error_phone_confirm), alert(a));
        type(a, R.id.edt_modify_phone_renew, phone);
        submitAndRelogin(settings, a, R.id.btn_modify_phone_submit);

        // The old phone no longer finds a user, and the new phone logs in with the unchanged
        // password.
        assertEquals(codeText("USER_NOT_EXIST"), login(user[3], user[1]));
        loginToHome(phone, user[1]);
    }

    /** Logging out ends the session: a screen still open then meets INVALID_SESSION and goes to login. */
    @Test
    public void logoutThenAnInvalidSessionLeadsToLogin() throws Exception {
        String[] user = newUser(null);
        EditAccountActivity settings = settings(user);
        // Opened before logout, this screen later sends a request with the session that logout
        // ended.
        ModifyPasswordActivity stale = open(ModifyPasswordActivity.class);
        click(settings, R.id.lly_edit_account_logout);
        confirm(settings);
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(settings.isFinishing());
        until(home::isFinishing);
        assertFalse(loginInfo().getBoolean("auto_login", true));
        assertEquals("", loginInfo().getString("password", null));
        // Polls a direct service call until the server answers with the invalid-session code; a
        // success or any other protocol code keeps the test waiting.
        until(() -> {
            try {
                new UserService().queryVerifyCode();
                return false;
            } catch (ProtocolException e) {
                return "INVALID_SESSION".equals(e.getCode());
            }
        });

        type(stale, R.id.edt_modify_password_old, user[1]);
        type(stale, R.id.edt_modify_password_new, "changed-pw1");
        type(stale, R.id.edt_modify_password_renew, "changed-pw1");
        // The stale screen's submit meets the ended session; confirming its dialog finishes it and
        // starts the login screen.
        click(stale, R.id.btn_modify_password_submit);
        confirm(stale);
        assertTrue(stale.isFinishing());
        assertEquals(LoginActivity.class.getName(), next());
        // The original password still works, because the stale change never reached the server.
        loginToHome(user[0], user[1]);
    }
}
