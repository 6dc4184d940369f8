/*
 * Publishes fresh tasks and applies to them as seeded users, then checks the apply form, the
 * applicants list, the application info, the proposal screen with its file download, and the
 * accept and text screens. Service calls act as the user of the last service login, so the order
 * of publishing and session calls decides who acts; formRulesAndExit publishes both tasks before
 * switching users for that reason. Screens are started through their own static start or launch
 * methods with the user and task objects, then waited on until their lists or titles have loaded.
 * Seeded task ids are read for the ordering, download and accept checks.
 */
package com.bellerio.applying;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.AcceptActivity;
import com.bellerio.activity.ApplicantActivity;
import com.bellerio.activity.ApplyInfoActivity;
import com.bellerio.activity.InputApplyActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.ProposalActivity;
import com.bellerio.activity.TextDetailActivity;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.Test;

import java.net.HttpURLConnection;
import java.net.URL;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2 apply or change an application, D6 the ordered applicants, D7 its info, D8 the proposal; Accept and TextDetail. */
public class ApplyingTest extends AccountSupport {

    /**
     * Long enough to pass the form's minimum reason length, unlike the short reason used in
     * formRulesAndExit.
     */
    private static final String REASON = "We have done ten of these.";

    /**
     * Logs in through the service and returns the user; later service calls act as this user.
     */
    private static User session(String email, String password) {
        return new UserService().login(email, password);
    }

    /** A new open task of alice's org (1 normal, 2 bidding), as its page would hand it on. */
    private static TaskInfoResponse task(int biddingWay, int needBudget) {
        // The deadline is a week ahead, 7 × 86400000 ms; the task is read back so the screens get
        // the same info object their page would pass on.
        return new TaskService().getTaskInfo(publish("Applying " + System.nanoTime(),
                System.currentTimeMillis() + 7 * 86400000L, null, biddingWay, needBudget));
    }

    private InputApplyActivity applyForm(User me, TaskInfoResponse task) {
        // start runs the given launcher from a current activity and returns the started screen;
        // loaded() then waits for the form's data.
        InputApplyActivity form = start(a -> InputApplyActivity.launch(a, me, task), InputApplyActivity.class);
        loaded();
        return form;
    }

    /** The applicants screen of a task, as the given user sees it, once its list has loaded. */
    private ApplicantActivity applicants(User me, TaskInfoResponse task) {
        // checkProject supplies the task's application data alongside the task; the title gets its
        // text once the list has loaded, so the test waits for it.
        ApplicantActivity screen = start(a -> ApplicantActivity.start(a, me, task,
                new TaskService().checkProject(task.getTask().getId())), ApplicantActivity.class);
        until(() -> textOf(screen, R.id.tv_title).length() > 0);
        return screen;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_applicant);
    }

    private static String firstOrg(Activity screen) {
        // The adapter items are applicant records, and the first row's organisation name shows the
        // current order.
        return ((ComplexApplicant) list(screen).getAdapter().getItem(0)).getOrg().getName();
    }

    @Test
    public void appliesWithABudgetAndSeesItInTheApplicationInfo() {
        TaskInfoResponse task = task(1, 1);
        User carol = session("carol@example.com", "carol123");
        InputApplyActivity form = applyForm(carol, task);
        assertEquals("Bright Lines Design", textOf(form, R.id.tv_2).trim());
        assertEquals("carol@example.com", ((SmartEditText) form.findViewById(R.id.edt_email)).getText());

        type(form, R.id.edt_reason, REASON);
        type(form, R.id.budget_description_edit_text, "Concept and drawings.");
        // A budget of 0 gives the format toast and 100000001 gives the too-big toast; the form
        // stays open in both cases.
        type(form, R.id.budget_edit_text, "0");
        click(form, R.id.btn_confirm);
        assertEquals(app.getString(R.string.text_budget_format_error), toast());
        type(form, R.id.budget_edit_text, "100000001");
        click(form, R.id.btn_confirm);
        assertEquals(app.getString(R.string.text_budget_number_too_big), toast());

        type(form, R.id.budget_edit_text, "5000");
        click(form, R.id.btn_confirm);
        confirm(form);
        assertTrue(form.isFinishing());
        // Confirming finishes the form and opens the project page, passing the task id as a string
        // extra.
        Intent page = started();
        assertEquals(ProjectActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(task.getTask().getId()), page.getStringExtra("projectId"));

        // My own application comes first; its reason opens the reason and budget.
        ListView list = list(applicants(carol, task));
        // The first row is the user's own application, and its reason view opens the info screen.
        row(list, 0).findViewById(R.id.tv_item_applicant_reason).performClick();
        ApplyInfoActivity info = follow(ApplyInfoActivity.class);
        assertEquals(REASON, textOf(info, R.id.reason_text_view));
        assertEquals("5000 " + app.getString(R.string.budget_unit), textOf(info, R.id.budget_text_view));
        assertEquals("Concept and drawings.", textOf(info, R.id.budget_description_text_view));
    }

    @Test
    public void changesMyApplicationFromTheApplicantsList() {
        TaskInfoResponse task = task(1, 1);
        User carol = session("carol@example.com", "carol123");
        int id = task.getTask().getId();
        // Applies directly through the service, so the list opens with exactly one applicant.
        new TaskService().applyProject(id, REASON, "13800000003", "carol@example.com", 5000, "First plan.");
        ApplicantActivity applicants = applicants(carol, task);
        ListView list = list(applicants);
        assertEquals(app.getString(R.string.label_applicants_count, 1), textOf(applicants, R.id.tv_title));

        // Tapping one's own row reopens the form, prefilled with the saved budget and reason.
        list.performItemClick(row(list, 0), 0, 0);
        InputApplyActivity form = follow(InputApplyActivity.class);
        loaded();
        assertEquals("5000", textOf(form, R.id.budget_edit_text));
        assertEquals(REASON, textOf(form, R.id.edt_reason));
        type(form, R.id.budget_edit_text, "7000");
        click(form, R.id.btn_confirm);
        confirm(form);
        until(applicants::isFinishing);

        ComplexApplicant mine = new TaskService().checkProject(id).getApplicant();
        // Only the budget changed; the description keeps the value from the first application.
        assertEquals(7000, mine.getRecord().getBudget());
        assertEquals("First plan.", mine.getRecord().getBudgetDescription());
    }

    @Test
    public void formRulesAndExit() {
        // Without an org the form refuses before sending.
        User frank = session("frank@example.com", "frank123");
        InputApplyActivity form = applyForm(frank, task(1, 0));
        type(form, R.id.edt_reason, REASON);
        click(form, R.id.btn_confirm);
        assertEquals(app.getString(R.string.text_bind_with_org_tip), toast());

        // The tasks are published (as alice) before erin's session starts.
        TaskInfoResponse normal = task(1, 0);
        TaskInfoResponse bidding = task(2, 1);
        User erin = session("erin@example.com", "erin1234");
        form = applyForm(erin, normal);
        type(form, R.id.edt_reason, "Too short");
        click(form, R.id.btn_confirm);
        // A reason under the minimum length gives the short-reason toast and nothing is sent.
        assertEquals(app.getString(R.string.text_tender_reason_short_error), toast());
        // A changed form asks before leaving; confirming leaves without sending.
        form.onBackPressed();
        confirm(form);
        assertTrue(form.isFinishing());

        // A bidding task takes neither reason nor budget.
        form = applyForm(erin, bidding);
        // For a bidding task both sections are hidden, so submitting needs only the confirm
        // dialog.
        assertEquals(View.GONE, form.findViewById(R.id.lly_reason).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.budget_linear_layout).getVisibility());
        click(form, R.id.btn_confirm);
        confirm(form);
        assertTrue(form.isFinishing());
    }

    @Test
    public void ordersApplicantsWhenTheTaskIsReported() {
        User alice = session("alice@example.com", "alice123");
        // This seeded task is in the status that shows the order chooser, and the ascending order
        // is the default.
        ApplicantActivity screen = applicants(alice, new TaskService().getTaskInfo(6)); // the seed's task in status 3
        assertEquals(app.getString(R.string.label_applicants_count, 2), textOf(screen, R.id.tv_title));
        assertEquals(app.getString(R.string.label_order_asc), textOf(screen, R.id.cb_order));
        assertEquals("Bright Lines Design", firstOrg(screen));

        click(screen, R.id.cb_order);
        // The chooser is a popup; tapping its descending entry reloads the list, and the order box
        // becomes clickable again once the reload is done.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_desc).performClick();
        until(() -> screen.findViewById(R.id.cb_order).isClickable());
        assertEquals("Green Field Landscape", firstOrg(screen));
        assertEquals(app.getString(R.string.label_order_desc), textOf(screen, R.id.cb_order));

        // Any other status keeps the newest first, with no chooser.
        ApplicantActivity plain = applicants(alice, new TaskService().getTaskInfo(3));
        // The chooser is made invisible, not gone, and the newest applicant comes first.
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.cb_order).getVisibility());
        assertEquals("Green Field Landscape", firstOrg(plain));
    }

    @Test
    public void downloadsAProposalFileOfAnApplicant() throws Exception {
        User alice = session("alice@example.com", "alice123");
        // The screen login stores the session cookie in the preferences, which the download
        // address later carries.
        assertEquals("", login("alice@example.com", "alice123"));
        ListView list = list(applicants(alice, new TaskService().getTaskInfo(6)));
        list.performItemClick(row(list, 0), 0, 0);
        ProposalActivity proposal = follow(ProposalActivity.class);
        assertEquals(app.getString(R.string.tender_budget_amount, StringUtil.formatAmount(180000)),
                textOf(proposal, R.id.tv_tender_budget_amount));
        assertEquals("Design, drawings and two site visits.", textOf(proposal, R.id.tv_tender_budget_description));
        ListView files = (ListView) proposal.findViewById(R.id.lv_proposals);
        assertEquals(2, files.getAdapter().getCount());

        // Tapping the first file and confirming queues a request with the download manager, and
        // the first row of its query holds the address.
        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        confirm(proposal);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor request = manager.query(new DownloadManager.Query());
        assertTrue(request.moveToFirst());
        String url = request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI));
        assertTrue(url, url.startsWith("https://members.portal.example/apps/api/download.do?sid="));
        assertEquals("%PDF-1.4 concept", fetch(url));
        // Blanking only the sid parameter makes the server answer 403, so the file needs a valid
        // session.
        HttpURLConnection noSession = (HttpURLConnection) new URL(url.replaceAll("sid=[^&]*", "sid=")).openConnection();
        assertEquals(403, noSession.getResponseCode());
    }

    @Test
    public void acceptAndTextScreensFromTheirStarts() {
        session("bob@example.com", "bob12345");
        // The accept screen takes the project and its accepted applicants as extras, read for task
        // 4 as the user who just logged in.
        Intent intent = new Intent(app, AcceptActivity.class)
                .putExtra("tender", new TaskService().checkProject(4))
                .putExtra("accept", new UserService().getAcceptApplicants(4));
        AcceptActivity accept = open(AcceptActivity.class, intent);
        // The accept fragment is added under this tag when the screen starts.
        assertTrue(accept.getSupportFragmentManager().findFragmentByTag("TASK_ACCEPT").isAdded());
        click(accept, R.id.btn_accept_close);
        assertTrue(accept.isFinishing());

        TextDetailActivity text = start(a -> TextDetailActivity.start(a, "Reason", "Clear plan."), TextDetailActivity.class);
        assertEquals("Clear plan.", textOf(text, R.id.tv_content));
        // A null title and content fall back to the default content string.
        assertEquals(app.getString(R.string.default_content), textOf(start(a -> TextDetailActivity.start(a, null, null),
                TextDetailActivity.class), R.id.tv_content));
    }
}
