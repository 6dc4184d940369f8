package com.bellerio.account;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.TestSupport;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: opening screens, typing, reading alerts and logging in. */
public abstract class AccountSupport {

    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Destroys the screens so that their EventBus subscriptions end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** The class name of the screen the app started last, or null. */
    protected String next() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the screen the app started, checking it is of the given type. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent().getClassName());
        return open(type, intent);
    }

    protected static void type(Activity a, int id, String text) {
        ((SmartEditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of the screen's alert banner, "" while none was shown. */
    protected static String alert(Activity a) {
        TextView t = (TextView) a.findViewById(R.id.tv_alert);
        return t == null ? "" : t.getText().toString();
    }

    protected static String waitAlert(final Activity a) {
        until(() -> !alert(a).isEmpty());
        return alert(a);
    }

    protected String text(int id) {
        return app.getString(id);
    }

    /** The text R.array.error_code_map gives for a code of the backend. */
    protected String codeText(String code) {
        for (String item : app.getResources().getStringArray(R.array.error_code_map)) {
            if (item.startsWith(code + ":=")) {
                return item.substring(code.length() + 2);
            }
        }
        fail("no text for " + code);
        return null;
    }

    /** Taps "confirm" in the screen's confirm dialog, once it is there. */
    protected static void confirm(final FragmentActivity a) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("CONFIRM") != null);
        ConfirmFragment f = (ConfirmFragment) a.getSupportFragmentManager().findFragmentByTag("CONFIRM");
        f.getView().findViewById(R.id.tv_confirm_confirm).performClick();
        idle();
    }

    /** Confirms the area wheel's choice (its first area). */
    protected void confirmArea() {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    /** Runs what the screens posted to the main thread, such as fragment changes. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "get code" button and returns the new code the backend stand-in made for target. */
    protected static String requestCode(Activity a, int button, final String target) {
        final String old = TestSupport.server().verifyCode(target);
        click(a, button);
        until(() -> {
            String code = TestSupport.server().verifyCode(target);
            return code != null && !code.equals(old);
        });
        return TestSupport.server().verifyCode(target);
    }

    protected SharedPreferences loginInfo() {
        return app.getSharedPreferences("login_info", 0);
    }

    /**
     * Logs in on the login screen as a person would. Returns "" and leaves the started home screen
     * unread on success, or the alert text on failure.
     */
    protected String login(String account, String password) {
        final LoginActivity a = open(LoginActivity.class);
        type(a, R.id.cedt_login_email, account);
        type(a, R.id.cedt_login_password, password);
        click(a, R.id.btn_login_submit);
        until(() -> a.isFinishing() || !alert(a).isEmpty());
        return alert(a);
    }

    protected void loginToHome(String account, String password) {
        assertEquals("", login(account, password));
        assertEquals(ChiefActivity.class.getName(), next());
    }

    /** A fresh account (made through the service, as registering does): {phone, email, password}. */
    protected static String[] newUser() throws Exception {
        String n = String.valueOf(100000000L + (System.nanoTime() / 1000) % 900000000L).substring(1);
        String phone = "139" + n;
        String email = "u" + n + "@example.com";
        UserService service = new UserService();
        service.queryVerifyCode(phone);
        service.register(phone, TestSupport.server().verifyCode(phone), email, "first-pass1", "Test " + n, 1, "", null);
        return new String[]{phone, email, "first-pass1"};
    }
}
