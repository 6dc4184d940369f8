package com.bellerio.settings;

import com.bellerio.account.AccountSupport;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.StartupActivity;

import org.junit.Test;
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

    /** The online config names no version and the update agent answers "no update": on to login. */
    @Test
    public void noUpdateGoesOnToLogin() {
        launch();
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

        StartupActivity declined = launch();
        declined.onForceUpdateButtonClicked(6);
        assertTrue(declined.isFinishing());
        assertNull(started());
        assertEquals(2, held.size());
    }
}
