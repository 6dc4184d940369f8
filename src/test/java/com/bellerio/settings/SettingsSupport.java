package com.bellerio.settings;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.bellerio.TestSupport;
import com.bellerio.activity.WebkitActivity;
import com.bellerio.business.service.UserService;
import com.bellerio.users.ShadowPlatformDependent;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the settings, help and update tests share: screens, fresh users, pages, toasts. */
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowPlatformDependent.class)
public abstract class SettingsSupport {

    private static final AtomicInteger SEQ = new AtomicInteger();
    protected Application app;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void startServer() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
    }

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

    /** The next intent the app started (checked to reach the given screen), opened as that screen. */
    protected <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        assertEquals(type.getName(), target.activityInfo.name);
        return open(type, intent);
    }

    /** Follows a link to the web screen and returns the page it loads. */
    protected String page() {
        WebkitActivity web = follow(WebkitActivity.class);
        return shadowOf((WebView) web.findViewById(com.bellerio.R.id.webview_content)).getLastLoadedUrl();
    }

    /** The body of a page served by the backend stand-in. */
    protected static String get(String url) throws IOException {
        try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String toast() {
        return ShadowToast.getLatestToast() == null ? null : ShadowToast.getTextOfLatestToast();
    }

    /** The text R.array.error_code_map gives for a code of the backend. */
    protected String codeText(String code) {
        for (String item : app.getResources().getStringArray(com.bellerio.R.array.error_code_map)) {
            if (item.startsWith(code + ":=")) {
                return item.substring(code.length() + 2);
            }
        }
        return null;
    }

    /** Registers and logs in a new user through the app's service, as registering does; returns the e-mail. */
    protected static String loginFreshUser() {
        String n = String.format("%08d", (System.currentTimeMillis() / 10 % 1000000) * 100 + SEQ.incrementAndGet() % 100);
        String phone = "135" + n;
        UserService service = new UserService();
        service.queryVerifyCode(phone);
        service.register(phone, TestSupport.server().verifyCode(phone), "s" + n + "@example.com", "settings-pw1",
                "Sam " + n, 1, "", null);
        service.login("s" + n + "@example.com", "settings-pw1");
        return "s" + n + "@example.com";
    }

    /** A list the backend stand-in keeps (read from the running stand-in, whichever class loader started it). */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> kept(String name) throws Exception {
        Object share = System.getProperties().get("server.StubServer.verifyCode");
        return (List<T>) field(field(field(share, "val$s"), "store"), name);
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
