package com.bellerio.settings;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.SettingActivity;
import com.bellerio.widget.slideswitch.SlideSwitch;
import com.umeng.message.PushAgent;

import org.junit.Test;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** H1: the push and e-mail notice switches of the settings screen. */
public class SettingTest extends AccountSupport {

    /** Opens the settings screen and waits until the backend's e-mail state has been shown. */
    private SlideSwitch[] settings() {
        SettingActivity a = open(SettingActivity.class);
        loaded();
        return new SlideSwitch[]{(SlideSwitch) a.findViewById(R.id.swc_notice), (SlideSwitch) a.findViewById(R.id.swc_email)};
    }

    @Test
    public void switchesOffAndOnAreReadBackAfterARestart() {
        newUser(null);
        SlideSwitch[] s = settings();
        assertTrue(s[0].isOpen());
        assertTrue(s[1].isOpen()); // a new account gets e-mail notices
        s[0].performClick();
        s[1].performClick();
        assertFalse(PushAgent.getInstance(app).isEnabled());
        loaded();

        s = settings();
        assertFalse(s[0].isOpen());
        assertFalse(s[1].isOpen());
        assertFalse(PushAgent.getInstance(app).isEnabled());
        s[0].performClick();
        s[1].performClick();
        assertTrue(PushAgent.getInstance(app).isEnabled());
        loaded();

        s = settings();
        assertTrue(s[0].isOpen());
        assertTrue(s[1].isOpen());
    }

    /** Without a session the e-mail state can't be read: the error is shown and the app asks to log in again. */
    @Test
    public void withoutASessionTheAppAsksToLogInAgain() {
        SettingActivity a = open(SettingActivity.class);
        until(() -> a.getSupportFragmentManager().findFragmentByTag("CONFIRM") != null);
        assertFalse(((SlideSwitch) a.findViewById(R.id.swc_email)).isOpen());
        assertEquals(codeText("INVALID_SESSION"), toast());
        confirm(a);
        assertEquals(LoginActivity.class.getName(), next());
    }
}
