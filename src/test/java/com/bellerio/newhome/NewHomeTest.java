/*
 * Covers the two newer home activities, applicant and publisher. The tests check which fragment
 * sits on each ViewPager page, that the tab buttons and the pager follow each other, the
 * unread-notice badge and its refresh broadcast, back handling with the drawer, the targets of the
 * Me menu, and switching modes. A mode switch is checked two ways: through the Mode row stored
 * under the user's id in the local LiteOrm database, and through which home starts next. Users who
 * may not switch get a toast and stay where they are. The last test waits for the applied list to
 * update after the three static cache clear calls.
 */
package com.bellerio.newhome;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ApplicantChiefActivity;
import com.bellerio.activity.EditAccountActivity;
import com.bellerio.activity.HelpActivity;
import com.bellerio.activity.MineActivity;
import com.bellerio.activity.NoticeActivity;
import com.bellerio.activity.PublisherChiefActivity;
import com.bellerio.activity.SettingActivity;
import com.bellerio.business.model.local.Mode;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.ProjectService;
import com.bellerio.fragment.ContactFragment;
import com.bellerio.fragment.DraftCleaner;
import com.bellerio.fragment.HomeFragment;
import com.bellerio.fragment.ListCacheCleaner;
import com.bellerio.fragment.MeFragment;
import com.bellerio.fragment.MessageFragment;
import com.bellerio.notices.NoticesSupport;
import com.litesuits.orm.LiteOrm;

import org.junit.Test;

import java.time.Duration;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The newer home screens: publisher and applicant modes, their tabs, badge, drawer, Me tab and mode switch. */
public class NewHomeTest extends NoticesSupport {

    /** Logs in, then opens the applicant home from its own start method. */
    private ApplicantChiefActivity applicantHome(String email, String password) {
        // Login comes before start so the home opens with a session. The activity's own static
        // start method is handed to start as the launcher.
        loginToHome(email, password);
        return start(ApplicantChiefActivity::start, ApplicantChiefActivity.class);
    }

    /**
     * Casts the pager's adapter to FragmentPagerAdapter, so a pager with another adapter type
     * throws ClassCastException. The position goes straight to getItem.
     */
    private static Fragment page(FragmentActivity a, int id, int position) {
        ViewPager pager = (ViewPager) a.findViewById(id);
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(position);
    }

    /** Waits until the Me tab shows the user the backend has (UserPresenterImpl). */
    private static void waitMe(FragmentActivity a, String name) {
        // Polls until nameTextView shows exactly the given name, so the Me page has loaded the
        // user before the test taps its rows.
        until(() -> name.equals(((TextView) a.findViewById(R.id.nameTextView)).getText().toString()));
    }

    private static Mode storedMode(FragmentActivity a, int userId) {
        // Opens a cascade LiteOrm on the app's database, reads the Mode row keyed by the user id,
        // and closes the connection before returning what it read.
        LiteOrm orm = LiteOrm.newCascadeInstance(a, "maqv_database");
        Mode mode = orm.queryById(userId, Mode.class);
        orm.close();
        return mode;
    }

    @Test
    public void bothHomesShowTheirPagesAndFollowTheTabs() {
        ApplicantChiefActivity applicant = applicantHome("dave@example.com", "dave1234");
        assertTrue(page(applicant, R.id.viewPager, 0) instanceof DraftCleaner);
        assertTrue(page(applicant, R.id.viewPager, 1) instanceof MessageFragment);
        assertTrue(page(applicant, R.id.viewPager, 2) instanceof ContactFragment);
        assertTrue(page(applicant, R.id.viewPager, 3) instanceof MeFragment);
        // Waits for page 0's task list to get rows, so the home has finished its first load before
        // any tab is clicked.
        AdapterView<?> tasks = (AdapterView<?>) page(applicant, R.id.viewPager, 0).getView().findViewById(R.id.lv_container);
        until(() -> count(tasks) > 0);
        // Tabs and pager follow each other in both directions. The buttons count from 1 and the
        // pages from 0, so radio_btn_3 selects page 2, and moving the pager to page 1 checks
        // radio_btn_2.
        click(applicant, R.id.radio_btn_3);
        assertEquals(2, ((ViewPager) applicant.findViewById(R.id.viewPager)).getCurrentItem());
        ((ViewPager) applicant.findViewById(R.id.viewPager)).setCurrentItem(1);
        assertTrue(((RadioButton) applicant.findViewById(R.id.radio_btn_2)).isChecked());

        // The publisher home is launched from the applicant one. Its tab rb_tab_4 selects page 3,
        // where the Me view must come to show the user's name.
        PublisherChiefActivity.launch(applicant);
        PublisherChiefActivity publisher = follow(PublisherChiefActivity.class);
        assertTrue(page(publisher, R.id.vp_publisher, 0) instanceof HomeFragment);
        assertTrue(page(publisher, R.id.vp_publisher, 1) instanceof ListCacheCleaner);
        assertTrue(page(publisher, R.id.vp_publisher, 2) instanceof ContactFragment);
        click(publisher, R.id.rb_tab_4);
        assertEquals(3, ((ViewPager) publisher.findViewById(R.id.vp_publisher)).getCurrentItem());
        waitMe(publisher, "Dave Chen");
    }

    @Test
    public void unreadNoticesShowTheBadgeAndANoticeBroadcastRefreshesIt() {
        // newUser(null) makes a user without an org. The second call makes an org leader, with
        // user[2] in the org name to keep it unique. The invite then gives the first user the
        // unread notice that the badge assertion depends on.
        String[] user = newUser(null);
        newUser("Badge Studio " + user[2]);
        invite(user);
        ApplicantChiefActivity home = applicantHome(user[0], user[1]);
        until(() -> home.findViewById(R.id.redDotView).getVisibility() == android.view.View.VISIBLE);
        // With unread notices, the top compound drawable of tab 4 (index 1 of
        // getCompoundDrawables) is created from message_icon_n.
        assertEquals(R.drawable.message_icon_n, shadowOf(((RadioButton) home.findViewById(R.id.radio_btn_4))
                .getCompoundDrawables()[1]).getCreatedFromResId());

        // All notices are marked read, and then the notice broadcast is sent. After that the red
        // dot must become GONE and the icon must switch back to message_icon.
        new NotifyService().ignoreAll();
        home.sendBroadcast(new Intent("notice"));
        until(() -> home.findViewById(R.id.redDotView).getVisibility() == android.view.View.GONE);
        assertEquals(R.drawable.message_icon, shadowOf(((RadioButton) home.findViewById(R.id.radio_btn_4))
                .getCompoundDrawables()[1]).getCreatedFromResId());
    }

    @Test
    public void backClosesTheDrawerFirstThenAsksBeforeLeaving() {
        loginToHome("bob@example.com", "bob12345");
        PublisherChiefActivity home = start(PublisherChiefActivity::launch, PublisherChiefActivity.class);
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        // The drawer is opened without animation, so the first back has something to close.
        drawer.openDrawer(Gravity.END, false);
        home.onBackPressed();
        // Advancing the main looper one second, then running computeScroll and idle, lets the
        // drawer finish closing before isDrawerOpen is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        idle();
        // No fragment tagged CONFIRM means the first back only closed the drawer and did not also
        // raise the exit dialog.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("CONFIRM"));

        // With the drawer closed, back shows exit_confirm, and the activity finishes only after
        // confirmation.
        home.onBackPressed();
        waitDialog(home, R.string.exit_confirm);
        assertFalse(home.isFinishing());
        confirm(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theMeMenuOpensProfileNoticesAccountSettingsAndHelp() {
        ApplicantChiefActivity home = applicantHome("bob@example.com", "bob12345");
        click(home, R.id.radio_btn_4);
        waitMe(home, "Bob Li");
        // The rows and their expected screens are paired by index, so both arrays must keep the
        // same length and order. next() gives the class name of the screen each click started.
        int[] rows = {R.id.noticeRelativeLayout, R.id.accountRelativeLayout, R.id.settingRelativeLayout,
                R.id.helpRelativeLayout};
        Class<?>[] screens = {NoticeActivity.class, EditAccountActivity.class, SettingActivity.class, HelpActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertEquals(screens[i].getName(), next());
        }
        // The information row is followed into MineActivity, whose name field fills in later,
        // hence the poll.
        click(home, R.id.informationRelativeLayout);
        MineActivity mine = follow(MineActivity.class);
        until(() -> "Bob Li".equals(((TextView) mine.findViewById(R.id.tv_mine_name)).getText().toString()));
    }

    @Test
    public void switchingModesOpensTheOtherHomeAndKeepsTheMode() {
        loginToHome("carol@example.com", "carol123");
        // startOnMessageTab opens the applicant home on page 3, as the next assertion checks.
        ApplicantChiefActivity applicant = start(ApplicantChiefActivity::startOnMessageTab, ApplicantChiefActivity.class);
        assertEquals(3, ((ViewPager) applicant.findViewById(R.id.viewPager)).getCurrentItem());
        waitMe(applicant, "Carol Zhang");
        // The click already stores the publisher mode for user id 3. The applicant home is
        // finishing only after the looper advances two seconds, and the publisher home then opens
        // on the same page 3.
        click(applicant, R.id.switchRelativeLayout);
        assertEquals(Mode.APP_MODE_PUBLISHER, storedMode(applicant, 3).getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(applicant.isFinishing());
        PublisherChiefActivity publisher = follow(PublisherChiefActivity.class);
        assertEquals(3, ((ViewPager) publisher.findViewById(R.id.vp_publisher)).getCurrentItem());

        waitMe(publisher, "Carol Zhang");
        // Switching back stores the applicant mode and, after the same two-second delay, starts
        // ApplicantChiefActivity.
        click(publisher, R.id.switchRelativeLayout);
        assertEquals(Mode.APP_MODE_APPLICANT, storedMode(publisher, 3).getMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        follow(ApplicantChiefActivity.class);
    }

    /** The switch is refused with a toast, and nothing is stored or started. */
    private void switchIsRefused(String email, String password, String name) {
        // Both refused cases go through here: error_mode_unuseful is toasted, and after two
        // seconds of looper time nothing has been started and the home is not finishing.
        ApplicantChiefActivity home = applicantHome(email, password);
        waitMe(home, name);
        click(home, R.id.switchRelativeLayout);
        assertEquals(home.getString(R.string.error_mode_unuseful), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(next());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aLeaderOfAnUncertifiedOrgMayNotSwitch() {
        switchIsRefused("erin@example.com", "erin1234", "Erin Zhao");
    }

    @Test
    public void aUserWithoutOrgMayNotSwitch() {
        switchIsRefused("frank@example.com", "frank123", "Frank Sun");
    }

    @Test
    public void aNewApplicationShowsInTheAppliedTabOnceTheCachesAreCleared() {
        // A new org leader applies to task 1 before opening the home, so the applied list on page
        // 1 should come to one row.
        String[] user = newUser("Apply Studio " + System.nanoTime());
        String reason = "We have done many tasks like this one.";
        new ProjectService().applyProject(1, reason, "13900000000", user[0]);
        ApplicantChiefActivity home = applicantHome(user[0], user[1]);
        AdapterView<?> applied = (AdapterView<?>) page(home, R.id.viewPager, 1).getView()
                .findViewById(R.id.lv_applied_task_container);
        until(() -> count(applied) == 1);
        // After the second application, the DraftCleaner, ListCacheCleaner and MessageFragment
        // static calls run before the test waits for the count to reach 2.
        new ProjectService().applyProject(2, reason, "13900000000", user[0]);
        DraftCleaner.clean();
        ListCacheCleaner.clean();
        MessageFragment.clear();
        until(() -> count(applied) == 2);
    }
}
