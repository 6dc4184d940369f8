/*
 * Covers resetting a forgotten password with an emailed code, and the activation flow of a seeded
 * legacy account. Both tests end with logins, so they check the server state each screen left
 * behind and not only the screen's result. In the legacy test, the splash, login, activation and
 * later login must run in this order, because each step depends on the state stored by the step
 * before.
 */
package com.bellerio.account;

import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.CompleteActivity;
import com.bellerio.activity.ForgetPasswordActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.business.model.User;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.Test;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A6 resetting a forgotten password, and A1/A3/A7 for a legacy account. */
public class ResetAndCompleteTest extends AccountSupport {

    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() throws Exception {
        // The returned array holds the email at index 0 and the password at index 1.
        String[] user = newUser(null);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.tv_login_forget_password);
        ForgetPasswordActivity a = follow(ForgetPasswordActivity.class);
        type(a, R.id.edt_forget_password_email, user[0]);
        type(a, R.id.edt_forget_password_token, requestCode(a, R.id.btn_forget_password_token, user[0]));
        // Requesting the code raises an alert with the code-sent text, which waitAlert reads.
        assertEquals(text(R.string.result_query_email_verify_code_ok), waitAlert(a));
        type(a, R.id.edt_forget_password_password, "second-pass");
        // The confirmation is one character short, so submitting stops with the confirm tip.
        type(a, R.id.edt_forget_password_confirm, "second-pas");
        click(a, R.id.btn_forget_password_submit);
        assertEquals(text(R.string.error_password_confirm),
                ((TextView) a.findViewById(R.id.tv_forget_password_confirm)).getText().toString());
        type(a, R.id.edt_forget_password_confirm, "second-pass");
        click(a, R.id.btn_forget_password_submit);
        confirm(a);
        assertTrue(a.isFinishing());

        // The old password now gets the server's wrong-password text, while the new password
        // reaches the home screen.
        assertEquals(codeText("PASSWORD_ERROR"), login(user[0], user[1]));
        loginToHome(user[0], "second-pass");
    }

    /**
     * The legacy user: the splash clears her password and opens the login screen; logging in opens
     * the activation screens; activating opens home, and the next start goes home directly.
     */
    @Test
    public void legacyUserActivatesTheAccountAfterLoggingIn() throws Exception {
        assertEquals(LoginActivity.class.getName(), splash("grace@example.com", "grace123").getComponent().getClassName());
        assertEquals("", loginInfo().getString("password", null));
        assertFalse(loginInfo().getBoolean("auto_login", true));

        // No error text is shown; logging in opens the activation screens instead of the home
        // screen.
        assertEquals("", login("grace@example.com", "grace123"));
        CompleteActivity a = follow(CompleteActivity.class);
        click(a, R.id.btn_complete1_next);
        idle();
        // The form is prefilled from the stored user; the area list loads in the background.
        assertEquals("13800000007", ((SmartEditText) a.findViewById(R.id.edt_complete2_phone)).getText());
        until(() -> a.findViewById(R.id.tv_complete2_address).hasOnClickListeners());
        // An emptied name gives the empty-name alert on submit, before anything is sent.
        type(a, R.id.edt_complete2_name, "");
        click(a, R.id.btn_complete2_submit);
        assertEquals(text(R.string.error_name_empty_no_allow), alert(a));
        type(a, R.id.edt_complete2_name, "Grace Liu");
        type(a, R.id.edt_complete2_phone, "13800000017");
        type(a, R.id.edt_complete2_token, requestCode(a, R.id.btn_complete2_token, "13800000017"));
        type(a, R.id.edt_complete2_org, "Liu Drafting");
        // Back to step 1 and on again: each field keeps its own text.
        a.onBackPressed();
        idle();
        click(a, R.id.btn_complete1_next);
        idle();
        assertEquals("Grace Liu", textOf(a, R.id.edt_complete2_name));
        assertEquals("13800000017", textOf(a, R.id.edt_complete2_phone));
        until(() -> a.findViewById(R.id.tv_complete2_address).hasOnClickListeners());
        click(a, R.id.tv_complete2_address);
        confirmArea();
        click(a, R.id.btn_complete2_submit);
        until(a::isFinishing);
        assertEquals(ChiefActivity.class.getName(), next());

        // The account now logs in with the new phone and the unchanged password, and carries the
        // new name and organisation.
        User user = new UserService().login("13800000017", "grace123");
        assertEquals("Grace Liu", user.getName());
        assertEquals("Liu Drafting", new OrgService().getOrg(user.getOrgId()).getName());
        loginToHome("13800000017", "grace123");
    }
}
