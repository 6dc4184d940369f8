/*
 * Drives the first start and a later start under Robolectric. The first splash opens the guide,
 * whose last page shows a done button that starts the login screen. The second splash starts
 * nothing at once and starts the login screen only later, so that intent is read with a timeout.
 * The order matters, because the later start depends on state that the guide stored.
 */
package com.bellerio.activity;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.bellerio.Launch;
import com.bellerio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * First run: the splash opens the guide; paging to the end and tapping done opens the login
     * screen. The guide stored the version, so the next start checks for updates (the stand-in
     * answers "no update") and then opens the login screen.
     */
    @Test
    public void firstRunShowsGuideThenLaterStartsGoThroughUpdateCheckToLogin() throws Exception {
        Launch.holdFrames();
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(StartupActivity.class).setup();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());

        GuideActivity guideActivity = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
        View nextButton = guideActivity.findViewById(R.id.btn_guide_next);
        View doneButton = guideActivity.findViewById(R.id.btn_guide_done);
        assertEquals(View.GONE, doneButton.getVisibility());
        // Three taps move from page 1 to page 4, the only page where next is hidden and done is
        // shown.
        for (int page = 1; page < 4; page++) {
            nextButton.performClick();
        }
        assertEquals(View.GONE, nextButton.getVisibility());
        assertEquals(View.VISIBLE, doneButton.getVisibility());
        // Paging starts no activity; only done leads on.
        assertNull(shadowOf(app).getNextStartedActivity());
        doneButton.performClick();
        // Waits up to 5000 ms for the login intent, because it is not started at once.
        assertEquals(LoginActivity.class.getName(), Launch.nextStartedActivity(app, 5000).getComponent().getClassName());

        Robolectric.buildActivity(StartupActivity.class).setup();
        // Nothing is started immediately on the later start; the login intent comes only after the
        // update check, read with the same timeout.
        assertNull(shadowOf(app).getNextStartedActivity());
        Intent login = Launch.nextStartedActivity(app, 5000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        assertNotNull(loginActivity.findViewById(R.id.cedt_login_email));
    }
}
