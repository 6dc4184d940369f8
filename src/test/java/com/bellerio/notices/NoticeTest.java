/*
 * Tests the notice list, a single notice, and answering org invitations, using notices that arise
 * when users join or are invited. The list test makes 21 join notices, one more than a page, then
 * checks paging, mark-all-read and the home badge after a pause and resume. The detail tests
 * follow a notice's links to the user, org and task screens. The join helper drives the agree
 * flow, whose dialogs show success or each kind of refusal. Rows are read as ComplexMessage items
 * through rows(...), and their mapping's isRead is 1 when read.
 */
package com.bellerio.notices;

import android.content.Intent;
import android.view.View;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.NoticeActivity;
import com.bellerio.activity.NoticeDetailActivity;
import com.bellerio.activity.OrgDetailActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.model.util.MessageUtil;
import com.bellerio.business.service.DiscussService;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.UserService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** G1 the notices, G2 one notice and its links, E7 answering an invitation to an org. */
public class NoticeTest extends NoticesSupport {

    /**
     * True when every row's read flag matches: an isRead of 1 counts as read, any other value as
     * unread. An empty list gives true.
     */
    private static boolean allRead(NoticeActivity n, boolean read) {
        for (ComplexMessage m : rows(n)) {
            if ((m.getMapping().getIsRead() == 1) != read) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void noticesArePagedMarkedAllReadAndTheBadgeGoes() {
        String org = "Notice Studio " + System.nanoTime();
        String[] leader = newUser(org);
        for (int i = 0; i < 21; i++) {
            newUser(org); // each one joining tells the leader
        }
        loginToHome(leader[0], leader[1]);
        // The home is built as a controller so the test can pause and resume it at the end, which
        // is when the badge is checked again.
        ActivityController<ChiefActivity> home = build(ChiefActivity.class, new Intent(app, ChiefActivity.class));
        click(home.get(), R.id.rbtn_chief_mine);
        final View badge = home.get().findViewById(R.id.iv_mine_notice);
        until(() -> badge.getVisibility() == View.VISIBLE);

        click(home.get(), R.id.btn_mine_notice);
        final NoticeActivity n = follow(NoticeActivity.class);
        until(() -> rows(n).size() == 20);
        // The first page holds 20 of the 21 notices, all of them unread, and row 0 ends with the
        // join text for this org.
        assertTrue(allRead(n, false));
        assertTrue(rows(n).get(0).getUi().getContent().endsWith("has joined " + org + "."));

        // The footer loads the next page; the title bar's right button marks them all read.
        click(n, R.id.xlistview_footer_content);
        until(() -> rows(n).size() == 21);
        n.findViewById(R.id.bar_notice).findViewById(R.id.btn_header_right).performClick();
        // Marking all read brings the list back to page 1, so it drops to 20 rows, all of them
        // read.
        until(() -> rows(n).size() == 20 && allRead(n, true)); // page 1 again

        n.finish();
        // After the notice screen finishes, pausing and resuming the home makes it check the badge
        // again, which is now GONE.
        home.pause().resume();
        until(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void openingANoticeMarksItReadAndItsLinksOpenTheUserTheOrgAndTheTask() {
        String[] guest = newUser(null);
        String[] leader = newUser("Link Studio " + System.nanoTime());
        invite(guest);
        NoticeActivity n = notices(guest);
        // tapNotice returns the index of the tapped row, used to check that row's isRead once the
        // detail has opened and the total from NotifyService.count has reached 0.
        int row = tapNotice(n, 5);
        NoticeDetailActivity d = follow(NoticeDetailActivity.class);
        until(() -> new NotifyService().count().getPage().getTotal() == 0);
        assertEquals(1, rows(n).get(row).getMapping().getIsRead());

        // The user name and the org row start UserDetailActivity and OrgDetailActivity, with the
        // leader's user id (leader[2]) and org id (leader[4]) among the extras.
        click(d, R.id.tv_notice_detail_user_name);
        Intent user = started();
        assertEquals(UserDetailActivity.class.getName(), user.getComponent().getClassName());
        assertTrue(hasExtra(user, leader[2]));
        click(d, R.id.lly_notice_detail_org);
        Intent org = started();
        assertEquals(OrgDetailActivity.class.getName(), org.getComponent().getClassName());
        assertTrue(hasExtra(org, leader[4]));

        // Task notices: "nobody applied" for erin's warehouse study (task 5), and a question the guest asks on it.
        new DiscussService().addDiscussQuestion(5, "Is the warehouse heated?");
        n = notices(new String[]{"erin@example.com", "erin1234"});
        // For both notice types tapped here, the link row is visible and starts ProjectActivity
        // with task id 5 among the extras.
        for (int type : new int[]{12, MessageUtil.questionAdd}) {
            tapNotice(n, type);
            d = follow(NoticeDetailActivity.class);
            assertEquals(View.VISIBLE, d.findViewById(R.id.tv_notice_detail_link).getVisibility());
            click(d, R.id.tv_notice_detail_link);
            Intent task = started();
            assertEquals(ProjectActivity.class.getName(), task.getComponent().getClassName());
            assertTrue(hasExtra(task, 5));
        }
    }

    /** Opens the invitee's invitation and taps "join", then "confirm"; returns the detail screen. */
    private NoticeDetailActivity join(String[] invitee) {
        NoticeActivity n = notices(invitee);
        tapNotice(n, 5);
        NoticeDetailActivity d = follow(NoticeDetailActivity.class);
        // The option buttons must be visible. Agree then asks join_new_org_or_not, and after
        // confirming, the helper leaves the outcome dialog to its caller.
        assertEquals(View.VISIBLE, d.findViewById(R.id.lly_notice_detail_option).getVisibility());
        click(d, R.id.btn_notice_detail_agree);
        waitDialog(d, R.string.join_new_org_or_not);
        confirm(d);
        return d;
    }

    @Test
    public void acceptingAnInvitationJoinsTheOrgAndTheProfileShowsIt() {
        String org = "Join Studio " + System.nanoTime();
        String[] guest = newUser(null);
        String[] leader = newUser(org);
        invite(guest);
        NoticeDetailActivity d = join(guest);
        waitDialog(d, R.string.join_success);
        // The guest's org is read back from the server before the success dialog is confirmed, and
        // confirming it finishes the screen.
        assertEquals(org, new UserService().getUser(Integer.parseInt(guest[2])).getOrg().getName());
        confirm(d);
        assertTrue(d.isFinishing());
    }

    @Test
    public void aLeaderOrAMemberCannotJoinAndRefusingCloses() {
        String[] otherLeader = newUser("Own Studio " + System.nanoTime());
        String[] member = newUser(null);
        String[] refuser = newUser(null);
        String[] leader = newUser("Busy Studio " + System.nanoTime());
        invite(otherLeader);
        invite(member);
        // The member is invited twice, so a second invitation is still there after the first is
        // accepted.
        invite(member);
        invite(refuser);

        // A leader must hand the own org over first; the screen stays open.
        NoticeDetailActivity d = join(otherLeader);
        waitDialog(d, R.string.join_fail_for_no_leave_old_org);
        assertFalse(d.isFinishing());

        // The second invitation of one who has joined already.
        d = join(member);
        waitDialog(d, R.string.join_success);
        d = join(member);
        waitDialog(d, R.string.join_fail_for_have_joined);

        NoticeActivity n = notices(refuser);
        tapNotice(n, 5);
        final NoticeDetailActivity r = follow(NoticeDetailActivity.class);
        click(r, R.id.btn_notice_detail_refuse);
        until(r::isFinishing);
        // Refusing closes the screen without a dialog and leaves the refuser's org id at 0.
        assertEquals(0, new UserService().getUser(Integer.parseInt(refuser[2])).getUser().getOrgId());
    }
}
