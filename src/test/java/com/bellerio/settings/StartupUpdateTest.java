package com.bellerio.settings;

import android.content.DialogInterface;

import com.bellerio.account.AccountSupport;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.StartupActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I1: the update check at launch (UpdateUtil over the Umeng update and online-config stand-ins). */
public class StartupUpdateTest extends AccountSupport {

    /** A start after the guide has run: the version is stored, so the splash checks for updates. */
    private StartupActivity launch() {
        app.getSharedPreferences("login_info", 0).edit().putString("version", "1.0").commit();
        return open(StartupActivity.class);
    }

    /** The stand-ins' setting: no newer version. */
    @After
    public void noNewerVersion() {
        System.clearProperty("umeng.latest_version");
        System.clearProperty("umeng.update_version");
    }

    /** Taps the update dialog's "later" button. */
    private static void later() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** The online config names no version and the update agent answers "no update": on to login. */
    @Test
    public void noUpdateGoesOnToLogin() {
        launch();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next());
    }

    /** A newer version shows the update dialog; "later" goes on to login. */
    @Test
    public void laterGoesOnToLogin() {
        System.setProperty("umeng.latest_version", "1.4.0");
        launch();
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());
        later();
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next());
    }

    /** A forced update that can't be installed (status 4), or one that is declined, closes the app without login. */
    @Test
    public void forcedUpdateNotTakenClosesTheApp() {
        final List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        StartupActivity s = launch();
        assertEquals(1, held.size()); // the "no update" answer started the login check
        s.onForceUpdateRetured(4, null);
        assertFalse(s.isFinishing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(s.isFinishing());

        System.setProperty("umeng.latest_version", "1.4.0");
        System.setProperty("umeng.update_version", "2"); // above the installed versionCode: forced
        StartupActivity declined = launch();
        idle();
        later();
        assertTrue(declined.isFinishing());
        assertNull(started());
        assertEquals(1, held.size());
    }
}
