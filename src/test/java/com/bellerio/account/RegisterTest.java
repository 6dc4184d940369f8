/*
 * Walks the two-step register screen from the login screen to the home screen, then checks the new
 * account on the server through the user and organisation services. The first test builds a phone
 * number and email from the clock, so repeated runs do not collide with accounts made earlier. The
 * second test reads the link spans of the agreement checkbox, opens and fetches each linked page,
 * and then checks the page loaded by the separate agreement screen's web view.
 */
package com.bellerio.account;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.AgreementActivity;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.RegisterActivity;
import com.bellerio.business.model.User;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;

import org.junit.Test;


import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A4 registering in two steps, and A5 the terms and privacy links of step 1. */
public class RegisterTest extends AccountSupport {

    /**
     * Returns true only when the tip is visible and shows exactly the given string resource, so a
     * hidden tip with the right text does not count.
     */
    private static boolean shown(View root, int id, int text) {
        TextView tip = (TextView) root.findViewById(id);
        return tip.getVisibility() == View.VISIBLE && tip.getText().toString().equals(root.getContext().getString(text));
    }

    @Test
    public void registerInTwoStepsThenLogInLater() {
        // Adds 100000000 to the clock modulo 100000000 and drops the first digit, which keeps
        // leading zeros; for a remainder of 1234567 the sum is 101234567, n is "01234567" and the
        // phone number has eleven digits.
        String n = String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
        String phone = "137" + n;
        String email = "r" + n + "@example.com";
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.btn_login_register);
        RegisterActivity a = follow(RegisterActivity.class);

        // A phone that is already registered stops step 1 before a code is sent.
        type(a, R.id.edt_register_phone, "13800000002");
        click(a, R.id.btn_register_token);
        // The existing-phone check answers asynchronously, so the test polls until the tip shows,
        // and no code is requested.
        until(() -> shown(a.getWindow().getDecorView(), R.id.tv_register_phone, R.string.error_phone_existed));

        type(a, R.id.edt_register_phone, phone);
        // requestCode taps the code button for this phone and returns the code, which is typed
        // into the token field.
        type(a, R.id.edt_register_token, requestCode(a, R.id.btn_register_token, phone));
        type(a, R.id.edt_register_email, email);
        type(a, R.id.edt_register_password, "secret-01");
        type(a, R.id.edt_register_confirm, "secret-02");
        ((CheckBox) a.findViewById(R.id.cb_register)).setChecked(true);
        click(a, R.id.btn_register_next);
        // A confirmation that differs from the password is caught in step 1 and shown under the
        // confirm field.
        assertTrue(shown(a.getWindow().getDecorView(), R.id.tv_register_confirm, R.string.error_password_confirm));
        type(a, R.id.edt_register_confirm, "secret-01");
        click(a, R.id.btn_register_next);
        // Lets the switch to step 2 finish before its fields are used.
        idle();

        // Step 2: name, area from the wheel once the areas have loaded, organisation.
        type(a, R.id.edt_register_name, "Rita Test");
        type(a, R.id.edt_register_org, "Rita's Studio " + n);
        click(a, R.id.btn_register_submit);
        // Submitting without an area shows the area tip; the wheel button gains its click listener
        // only after the areas have loaded, so the test waits for it.
        assertTrue(shown(a.getWindow().getDecorView(), R.id.tv_register_address_tips, R.string.error_address_empty_no_allow));
        until(() -> a.findViewById(R.id.ibtn_register_address).hasOnClickListeners());

        // Back to step 1 and on again: each field keeps its own text.
        a.onBackPressed();
        idle();
        // These values survive the step change, so going back does not clear step 1.
        assertEquals(phone, textOf(a, R.id.edt_register_phone));
        assertEquals(email, textOf(a, R.id.edt_register_email));
        assertEquals("secret-01", textOf(a, R.id.edt_register_confirm));
        click(a, R.id.btn_register_next);
        idle();
        assertEquals("Rita Test", textOf(a, R.id.edt_register_name));
        click(a, R.id.tv_register_address);
        confirmArea();
        assertTrue(((TextView) a.findViewById(R.id.tv_register_address)).getText().length() > 0);
        click(a, R.id.btn_register_submit);
        // Submitting finishes the register screen and starts the home screen, and stores the new
        // email and password for later starts.
        until(a::isFinishing);
        assertEquals(ChiefActivity.class.getName(), next());
        assertEquals(email, loginInfo().getString("email", null));
        assertEquals("secret-01", loginInfo().getString("password", null));
        // A fresh service login shows that the name, email and organisation reached the server,
        // not only the local preferences.
        User user = new UserService().login(phone, "secret-01");
        assertEquals("Rita Test", user.getName());
        assertEquals(email, user.getEmail());
        assertEquals("Rita's Studio " + n, new OrgService().getOrg(user.getOrgId()).getName());

        // The login screen closed with registering, so one login opens one home screen.
        assertTrue(login.isFinishing());
        close(login);
        close(a);
        loginToHome(phone, "secret-01");
        // With both screens closed, the one login started exactly one home screen and nothing
        // further is pending.
        assertNull(next());
    }

    @Test
    public void termsAndPrivacyLinksOpenTheStandInsPages() throws Exception {
        RegisterActivity a = open(RegisterActivity.class);
        CheckBox box = (CheckBox) a.findViewById(R.id.cb_register);
        // The checkbox text carries two URL spans, terms first and privacy second, matched by
        // index to the expected array.
        URLSpan[] links = ((Spanned) box.getText()).getSpans(0, box.getText().length(), URLSpan.class);
        assertEquals(2, links.length);
        String[] expected = {"https://s.service.example/weixin/terms", "https://s.service.example/weixin/privacy"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(box);
            // page() returns the address the tapped span opened; fetching it and finding an html
            // tag shows the page is served and not only linked.
            String url = page();
            assertEquals(expected[i], url);
            assertTrue(fetch(url).toLowerCase().contains("<html"));
        }

        // The older page screen, when started, shows the portal's copies.
        Intent privacy = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("com.bellerio.activity://privacy"));
        AgreementActivity agreement = open(AgreementActivity.class, privacy.setClass(app, AgreementActivity.class));
        String url = shadowOf((WebView) agreement.findViewById(R.id.wv_agreement)).getLastLoadedUrl();
        assertEquals("https://portal.example/weixin/privacy", url);
        assertTrue(fetch(url).toLowerCase().contains("<html"));
    }
}
