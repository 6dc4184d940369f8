package com.bellerio.account;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bellerio.Launch;
import com.bellerio.R;
import com.bellerio.TestSupport;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.StartupActivity;
import com.bellerio.activity.WebkitActivity;
import com.bellerio.business.model.User;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the screen tests share: opening screens, typing, reading alerts, toasts and lists, logging
 * in and fresh users. Its subclasses run with Robolectric (RunWith is inherited).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountSupport {

    /** A 1x1 picture, as a gallery hands one over. */
    protected static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final AtomicInteger SEQ = new AtomicInteger();

    protected Application app;
    private final Map<Activity, ActivityController<?>> opened = new LinkedHashMap<>();

    @Before
    public void startServer() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

    /** Destroys the screens so that their EventBus subscriptions end with the test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened.values()) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    protected <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.put(c.get(), c);
        return c;
    }

    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        return build(type, intent).get();
    }

    protected <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent(app, type));
    }

    /** Closes a screen (its EventBus subscriptions end), as leaving it does. */
    protected void close(Activity a) {
        opened.remove(a).pause().stop().destroy();
    }

    /** Opens the screen that a start method of the app, called from a plain screen, starts. */
    protected <T extends Activity> T start(Consumer<Activity> starter, Class<T> type) {
        starter.accept(open(FragmentActivity.class));
        return follow(type);
    }

    /** The intent the app started last, leaving it unopened. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The class name of the screen the app started last, or null. */
    protected String next() {
        Intent intent = started();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Opens the screen the app started (named, or found for the intent), checking it is of the given type. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = started();
        assertEquals(type.getName(), intent == null ? null : intent.getComponent() != null
                ? intent.getComponent().getClassName() : app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return open(type, intent);
    }

    /** Taps the button and opens the screen it started for a result, checking it is of the given type. */
    protected <T extends Activity> T forResult(Activity from, int button, Class<T> type) {
        click(from, button);
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), request.getComponent().getClassName());
        return open(type, request);
    }

    /** Hands the result of a finished screen back to the screen that started it. */
    protected static void back(Activity from, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Answers the picker or cropper the screen started for a result with the data. */
    protected static void answer(Activity a, Uri data) {
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(data));
    }

    /** Follows a link to the web screen and returns the page it loads. */
    protected String page() {
        WebkitActivity web = follow(WebkitActivity.class);
        return shadowOf((WebView) web.findViewById(R.id.webview_content)).getLastLoadedUrl();
    }

    /** Fetches a page from the backend stand-in. */
    protected static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }

    /** A file in the app's cache, as a gallery or file picker would hand it over. */
    protected File file(String name, byte[] content) throws Exception {
        return Files.write(new File(app.getCacheDir(), name).toPath(), content).toFile();
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    protected static void type(Activity a, int id, String text) {
        View view = a.findViewById(id);
        if (view instanceof SmartEditText) {
            ((SmartEditText) view).setText(text);
        } else {
            ((EditText) view).setText(text);
        }
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The text of a view, "" while there is none. */
    protected static String textOf(View root, int id) {
        View view = root.findViewById(id);
        if (view instanceof SmartEditText) {
            return ((SmartEditText) view).getText();
        }
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    protected static String textOf(Activity a, int id) {
        return textOf(a.getWindow().getDecorView(), id);
    }

    /** The text of the screen's alert banner, "" while none was shown. */
    protected static String alert(Activity a) {
        return textOf(a, R.id.tv_alert);
    }

    protected static String waitAlert(final Activity a) {
        until(() -> !alert(a).isEmpty());
        return alert(a);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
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

    /** Waits until the screen's loading dialog has gone. */
    protected static void loaded() {
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps "confirm" in the confirm dialog that the screen or one of its pages shows, once it is there. */
    protected static void confirm(final FragmentActivity a) {
        until(() -> dialog(a) != null);
        dialog(a).getView().findViewById(R.id.tv_confirm_confirm).performClick();
        idle();
    }

    private static Fragment dialog(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("CONFIRM");
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        for (int i = 0; f == null && pages != null && i < pages.size(); i++) {
            f = pages.get(i) == null ? null : pages.get(i).getChildFragmentManager().findFragmentByTag("CONFIRM");
        }
        return f != null && f.getView() != null ? f : null;
    }

    /** Confirms the area wheel's choice (its first area). */
    protected void confirmArea() {
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
    }

    /** Turns the date picker's year wheel back by some years from where it opens and confirms. */
    protected static void pickDate(FragmentActivity a, int yearsBack) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER") != null);
        View picker = a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER").getView();
        kankan.wheel.widget.WheelView year = (kankan.wheel.widget.WheelView) picker.findViewById(R.id.year_list_view);
        year.setCurrentItem(year.getCurrentItem() - yearsBack);
        picker.findViewById(R.id.ok_button).performClick();
        until(() -> a.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER") == null);
    }

    /** Runs what the screens posted to the main thread, such as fragment changes. */
    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's own adapter, without the header and footer a pull-to-refresh list adds. */
    protected static ListAdapter adapter(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : (ListAdapter) adapter;
    }

    protected static int count(AdapterView<?> list) {
        return adapter(list) == null ? 0 : adapter(list).getCount();
    }

    /** The row the list shows for its own item. */
    protected static View row(AdapterView<?> list, int position) {
        return adapter(list).getView(position, null, list);
    }

    /** The list's own items of the type. */
    protected static <T> List<T> items(AdapterView<?> list, Class<T> type) {
        List<T> l = new ArrayList<>();
        for (int i = 0; i < count(list); i++) {
            if (type.isInstance(adapter(list).getItem(i))) {
                l.add(type.cast(adapter(list).getItem(i)));
            }
        }
        return l;
    }

    /** The list's own items, once it shows at least that many. */
    protected static List<Object> items(Activity a, int listId, int atLeast) {
        final AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
        until(() -> list.getAdapter() != null && count(list) >= atLeast);
        return items(list, Object.class);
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

    /** Starts the splash after an earlier login that stored these credentials; returns what it starts. */
    protected Intent splash(String email, String password) throws Exception {
        loginInfo().edit().putString("version", DisplayUtil.getVersionName(app)).putBoolean("auto_login", true)
                .putString("email", email).putString("password", password).commit();
        open(StartupActivity.class);
        return Launch.nextStartedActivity(app, 6000);
    }

    /**
     * Logs in on the login screen as a person would, after logging out (so the screen does not log
     * in again by itself with what an earlier login stored). Returns "" and leaves the started home
     * screen unread on success, or the alert text on failure.
     */
    protected String login(String account, String password) {
        loginInfo().edit().putBoolean("auto_login", false).commit();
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

    /** Logs in on the login screen and opens the home screen it starts. */
    protected ChiefActivity home(String account, String password) {
        assertEquals("", login(account, password));
        return follow(ChiefActivity.class);
    }

    /** Taps a button of the home screen's Mine tab and opens the screen it starts. */
    protected <T extends Activity> T fromMine(ChiefActivity home, int button, Class<T> type) {
        click(home, R.id.rbtn_chief_mine);
        idle();
        click(home, button);
        return follow(type);
    }

    /**
     * A fresh account, made through the service as registering does (founding the org when one is
     * named); the session is theirs. Returns {email, password, id, phone, org id}.
     */
    protected static String[] newUser(String org) {
        String n = String.format("%08d", (System.currentTimeMillis() / 10 % 1000000) * 100 + SEQ.incrementAndGet() % 100);
        String phone = "139" + n;
        UserService service = new UserService();
        service.queryVerifyCode(phone);
        String email = "u" + n + "@example.com";
        User u = service.register(phone, TestSupport.server().verifyCode(phone), email, "first-pass1", "Test " + n, 1, "", org);
        return new String[]{email, "first-pass1", String.valueOf(u.getId()), phone, String.valueOf(u.getOrgId())};
    }

    /** alice (leader of org 1) publishes a task closing at closeTime, as the publish screen does; returns its id. */
    protected static int publish(String name, long closeTime, String attachmentIds, int biddingWay, int needBudget) {
        new UserService().login("alice@example.com", "alice123");
        return new TaskService().publishTask("13800000001", "alice@example.com", name, "Interior", "A small test task.",
                "110105", "Open plan.", "Plans.", String.valueOf(closeTime), "1 month", 50000, "Once.", attachmentIds,
                null, biddingWay, 1, needBudget, null).getTask().getId();
    }
}
