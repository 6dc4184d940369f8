package com.bellerio.applying;

import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.TestSupport;
import com.bellerio.activity.AcceptActivity;
import com.bellerio.activity.ApplicantActivity;
import com.bellerio.activity.ApplyInfoActivity;
import com.bellerio.activity.InputApplyActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.ProposalActivity;
import com.bellerio.activity.TextDetailActivity;
import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.Form;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.business.response.task.ApplyResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D2 apply or change an application, D6 the ordered applicants, D7 its info, D8 the proposal; Accept and TextDetail. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ApplyingTest {

    private static final String REASON = "We have done ten of these.";

    private Application app;
    private Activity host;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void start() {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void close() {
        for (ActivityController<?> c : opened) {
            try {
                c.destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /** Opens the screen the app started last, checking its type. */
    private <T extends Activity> T follow(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private static User login(String email, String password) {
        return new UserService().login(email, password);
    }

    /** A new open task of alice's org (1 normal, 2 bidding), as its page would hand it on. */
    private static TaskInfoResponse publish(int biddingWay, int needBudget) {
        login("alice@example.com", "alice123");
        String close = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 7 * 86400000L);
        int id = new TaskService().publishTask(null, null, "Applying " + System.nanoTime(), "", "Summary", null, "", "",
                close, "2", 0, "", null, "", biddingWay, 0, needBudget, "").getTask().getId();
        return new TaskService().getTaskInfo(id);
    }

    private InputApplyActivity applyForm(User me, TaskInfoResponse task) {
        InputApplyActivity.launch(host, me, task);
        InputApplyActivity form = follow(InputApplyActivity.class);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static DialogFragment confirmDialog(FragmentActivity a) {
        until(() -> a.getSupportFragmentManager().findFragmentByTag("CONFIRM") != null);
        return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("CONFIRM");
    }

    /** The applicants screen of a task, as the given user sees it, once its list has loaded. */
    private ApplicantActivity applicants(User me, TaskInfoResponse task) {
        ApplicantActivity.start(host, me, task, new TaskService().checkProject(task.getTask().getId()));
        ApplicantActivity screen = follow(ApplicantActivity.class);
        until(() -> text(screen, R.id.tv_title).length() > 0);
        return screen;
    }

    private static ListView list(Activity screen) {
        return (ListView) screen.findViewById(R.id.lv_applicant);
    }

    private static String firstOrg(Activity screen) {
        return ((ComplexApplicant) list(screen).getAdapter().getItem(0)).getOrg().getName();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void appliesWithABudgetAndSeesItInTheApplicationInfo() {
        TaskInfoResponse task = publish(1, 1);
        User carol = login("carol@example.com", "carol123");
        InputApplyActivity form = applyForm(carol, task);
        assertEquals("Bright Lines Design", text(form, R.id.tv_2).trim());
        assertEquals("carol@example.com", ((SmartEditText) form.findViewById(R.id.edt_email)).getText());

        type(form, R.id.edt_reason, REASON);
        type(form, R.id.budget_description_edit_text, "Concept and drawings.");
        type(form, R.id.budget_edit_text, "0");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.text_budget_format_error), ShadowToast.getTextOfLatestToast());
        type(form, R.id.budget_edit_text, "100000001");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.text_budget_number_too_big), ShadowToast.getTextOfLatestToast());

        type(form, R.id.budget_edit_text, "5000");
        form.findViewById(R.id.btn_confirm).performClick();
        confirmDialog(form).getView().findViewById(R.id.tv_confirm_confirm).performClick();
        assertTrue(form.isFinishing());
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(String.valueOf(task.getTask().getId()), page.getStringExtra("projectId"));

        // My own application comes first; its reason opens the reason and budget.
        ListView list = list(applicants(carol, task));
        row(list, 0).findViewById(R.id.tv_item_applicant_reason).performClick();
        ApplyInfoActivity info = follow(ApplyInfoActivity.class);
        assertEquals(REASON, text(info, R.id.reason_text_view));
        assertEquals("5000 " + app.getString(R.string.budget_unit), text(info, R.id.budget_text_view));
        assertEquals("Concept and drawings.", text(info, R.id.budget_description_text_view));
    }

    @Test
    public void changesMyApplicationFromTheApplicantsList() {
        TaskInfoResponse task = publish(1, 1);
        User carol = login("carol@example.com", "carol123");
        int id = task.getTask().getId();
        new TaskService().applyProject(id, REASON, "13800000003", "carol@example.com", 5000, "First plan.");
        ApplicantActivity applicants = applicants(carol, task);
        ListView list = list(applicants);
        assertEquals(app.getString(R.string.label_applicants_count, 1), text(applicants, R.id.tv_title));

        list.performItemClick(row(list, 0), 0, 0);
        InputApplyActivity form = follow(InputApplyActivity.class);
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("5000", text(form, R.id.budget_edit_text));
        assertEquals(REASON, text(form, R.id.edt_reason));
        type(form, R.id.budget_edit_text, "7000");
        form.findViewById(R.id.btn_confirm).performClick();
        confirmDialog(form).getView().findViewById(R.id.tv_confirm_confirm).performClick();
        until(applicants::isFinishing);

        ComplexApplicant mine = new TaskService().checkProject(id).getApplicant();
        assertEquals(7000, mine.getRecord().getBudget());
        assertEquals("First plan.", mine.getRecord().getBudgetDescription());
    }

    @Test
    public void formRulesAndExit() {
        // Without an org the form refuses before sending.
        User frank = login("frank@example.com", "frank123");
        InputApplyActivity form = applyForm(frank, publish(1, 0));
        type(form, R.id.edt_reason, REASON);
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.text_bind_with_org_tip), ShadowToast.getTextOfLatestToast());

        User erin = login("erin@example.com", "erin1234");
        form = applyForm(erin, publish(1, 0));
        type(form, R.id.edt_reason, "Too short");
        form.findViewById(R.id.btn_confirm).performClick();
        assertEquals(app.getString(R.string.text_tender_reason_short_error), ShadowToast.getTextOfLatestToast());
        // A changed form asks before leaving; confirming leaves without sending.
        form.onBackPressed();
        confirmDialog(form).getView().findViewById(R.id.tv_confirm_confirm).performClick();
        assertTrue(form.isFinishing());

        // A bidding task takes neither reason nor budget.
        form = applyForm(erin, publish(2, 1));
        assertEquals(View.GONE, form.findViewById(R.id.lly_reason).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.budget_linear_layout).getVisibility());
    }

    @Test
    public void ordersApplicantsWhenTheTaskIsReported() {
        User alice = login("alice@example.com", "alice123");
        TaskInfoResponse task = new TaskService().getTaskInfo(3);
        task.getTask().setStatus(TaskUtil.REPORTING);
        ApplicantActivity screen = applicants(alice, task);
        assertEquals(app.getString(R.string.label_applicants_count, 2), text(screen, R.id.tv_title));
        assertEquals("Bright Lines Design", firstOrg(screen));

        screen.findViewById(R.id.cb_order).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_desc).performClick();
        until(() -> screen.findViewById(R.id.cb_order).isClickable());
        assertEquals("Green Field Landscape", firstOrg(screen));
        assertEquals(app.getString(R.string.label_order_desc), text(screen, R.id.cb_order));

        // Any other status keeps the newest first, with no chooser.
        ApplicantActivity plain = applicants(alice, new TaskService().getTaskInfo(3));
        assertEquals(View.INVISIBLE, plain.findViewById(R.id.cb_order).getVisibility());
        assertEquals("Green Field Landscape", firstOrg(plain));
    }

    /** A tender sent with proposal files, which the app's own apply form has no field for. */
    public static class TenderWithFilesForm extends Form {
        @JsonColumn("projectId")
        private int projectId;
        @JsonColumn("reason")
        private String reason = REASON;
        @JsonColumn("attachment")
        private String attachment;

        @Override
        public String getHost() {
            return "https://api.example/apps/api/v1_4/project/tender.do";
        }
    }

    @Test
    public void downloadsAProposalFileOfAnApplicant() throws Exception {
        TaskInfoResponse task = publish(1, 1);
        login("carol@example.com", "carol123");
        File file = new File(app.getCacheDir(), "plan.pdf");
        byte[] bytes = "%PDF plan".getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        TenderWithFilesForm form = new TenderWithFilesForm();
        form.projectId = task.getTask().getId();
        form.attachment = "" + new TaskService().uploadAttachment(file.getPath(), "api/project/upload.do", null).getId();
        new BaseDao().getObject(form, ApplyResponse.class);

        User alice = login("alice@example.com", "alice123");
        ListView list = list(applicants(alice, task));
        list.performItemClick(row(list, 0), 0, 0);
        ProposalActivity proposal = follow(ProposalActivity.class);
        assertEquals("carol@example.com", text(proposal, R.id.tv_tender_email));
        assertEquals(app.getString(R.string.tender_no_set_budget), text(proposal, R.id.tv_tender_budget_amount));
        ListView files = (ListView) proposal.findViewById(R.id.lv_proposals);
        assertEquals(1, files.getAdapter().getCount());

        files.performItemClick(files.getAdapter().getView(0, null, files), 0, 0);
        confirmDialog(proposal).getView().findViewById(R.id.tv_confirm_confirm).performClick();
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor request = manager.query(new DownloadManager.Query());
        assertTrue(request.moveToFirst());
        String url = request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI));
        assertTrue(url, url.startsWith("https://members.portal.example/apps/api/download.do?sid="));
        try (InputStream in = new URL(url).openStream()) {
            byte[] got = new byte[bytes.length];
            assertEquals(bytes.length, in.read(got));
            assertArrayEquals(bytes, got);
        }
    }

    @Test
    public void acceptAndTextScreensFromTheirStarts() {
        login("bob@example.com", "bob12345");
        Intent intent = new Intent(app, AcceptActivity.class)
                .putExtra("tender", new TaskService().checkProject(4))
                .putExtra("accept", new UserService().getAcceptApplicants(4));
        ActivityController<AcceptActivity> c = Robolectric.buildActivity(AcceptActivity.class, intent).setup();
        opened.add(c);
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("TASK_ACCEPT").isAdded());
        c.get().findViewById(R.id.btn_accept_close).performClick();
        assertTrue(c.get().isFinishing());

        TextDetailActivity.start(host, "Reason", "Clear plan.");
        TextDetailActivity text = follow(TextDetailActivity.class);
        assertEquals("Clear plan.", text(text, R.id.tv_content));
        TextDetailActivity.start(host, null, null);
        assertEquals(app.getString(R.string.default_content), text(follow(TextDetailActivity.class), R.id.tv_content));
    }
}
