package com.bellerio.publish;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.TestSupport;
import com.bellerio.activity.CategoryActivity;
import com.bellerio.activity.EditTaskActivity;
import com.bellerio.activity.InputNumberActivity;
import com.bellerio.activity.InputTextActivity;
import com.bellerio.activity.PaymentActivity;
import com.bellerio.activity.PreviewActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.widget.edittext.SmartEditText;
import com.litesuits.orm.LiteOrm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 publish a task, C2 its draft, C3 the preview and C4 editing it, as erin (leader of org 3). */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class PublishTest {

    private Application app;
    private User me;
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void login() throws Exception {
        TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        me = new UserService().login("erin@example.com", "erin1234");
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        new UserService().storeUser(orm, me);
        orm.close();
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

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        opened.add(c);
        return c.get();
    }

    private EditTaskActivity editor() {
        return open(EditTaskActivity.class, new Intent(app, EditTaskActivity.class));
    }

    /** Taps a row of the editor and opens the field screen it starts for a result. */
    private <T extends Activity> T field(Activity editor, int row, Class<T> type) {
        editor.findViewById(row).performClick();
        ShadowActivity.IntentForResult request = shadowOf(editor).peekNextStartedActivityForResult();
        assertEquals(type.getName(), request.intent.getComponent().getClassName());
        return open(type, request.intent);
    }

    /** Hands the field screen's result back to the editor. */
    private static void back(Activity editor, Activity field) {
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(request.intent, shadowOf(field).getResultCode(), shadowOf(field).getResultIntent());
    }

    private void fillText(Activity editor, int row, String text) {
        InputTextActivity input = field(editor, row, InputTextActivity.class);
        ((EditText) input.findViewById(R.id.edt_data_input_text)).setText(text);
        input.onBackPressed();
        back(editor, input);
    }

    private static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void pickCloseDate(FragmentActivity editor) {
        editor.findViewById(R.id.lly_edit_task_close_time).performClick();
        until(() -> editor.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER") != null);
        editor.getSupportFragmentManager().findFragmentByTag("DATE_TIME_PICKER").getView()
                .findViewById(R.id.ok_button).performClick();
    }

    private List<?> drafts() {
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        List<?> list = new TaskService().getDraftsByEmail(orm, me.getId());
        orm.close();
        return list;
    }

    /** The text R.array.error_code_map gives for a code of the backend. */
    private String codeText(String code) {
        for (String item : app.getResources().getStringArray(R.array.error_code_map)) {
            if (item.startsWith(code + ":=")) {
                return item.substring(code.length() + 2);
            }
        }
        return null;
    }

    private static Task task(int id) {
        return new ProjectService().getTaskInfo(id).getTask();
    }

    @Test
    public void publishesABiddingTaskWithEveryField() throws Exception {
        String name = "Library courtyard " + System.nanoTime();
        EditTaskActivity editor = editor();
        editor.findViewById(R.id.rb_edit_task_bidding).performClick();
        fillText(editor, R.id.lly_edit_task_name, name);
        fillText(editor, R.id.lly_edit_task_summary, "A shaded courtyard");
        fillText(editor, R.id.lly_edit_task_description, "Paving, trees and benches");
        fillText(editor, R.id.lly_edit_task_requirement, "Plans and renderings");
        fillText(editor, R.id.lly_edit_task_proposal, "A concept sketch");
        fillText(editor, R.id.lly_edit_task_comments, "Site visits on Fridays");

        pickCategories(editor, 0, 1);

        InputNumberActivity duration = field(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        assertEquals(View.VISIBLE, duration.findViewById(R.id.tv_tips_input_number).getVisibility());
        ((EditText) duration.findViewById(R.id.edt_data_input_number)).setText("3");
        duration.onBackPressed();
        back(editor, duration);

        PaymentActivity payment = field(editor, R.id.lly_edit_task_payment, PaymentActivity.class);
        ((SmartEditText) payment.findViewById(R.id.et_task_int_reward)).setText("12000");
        ((EditText) payment.findViewById(R.id.et_task_reward_description)).setText("Half on delivery");
        payment.findViewById(R.id.titlebar_right_button).performClick();
        back(editor, payment);

        editor.findViewById(R.id.sw_edit_task_need_budget).performClick();
        until(() -> {
            editor.findViewById(R.id.lly_edit_task_area).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_confirm).performClick();
        pickCloseDate(editor);

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.gv_edit_task_attachment);
        grid.performItemClick(null, 0, 0);
        File file = new File(app.getCacheDir(), "site.pdf");
        FileOutputStream out = new FileOutputStream(file);
        out.write("%PDF-1.4 site plan".getBytes("UTF-8"));
        out.close();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        until(() -> grid.getAdapter().getItem(0) != null && ((Attachment) grid.getAdapter().getItem(0)).isOK());

        editor.findViewById(R.id.btn_header_right).performClick();
        until(editor::isFinishing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ProjectActivity.class.getName(), next.getComponent().getClassName());

        int id = Integer.parseInt(next.getStringExtra("projectId"));
        TaskInfoResponse info = new ProjectService().getTaskInfo(id);
        Task task = info.getTask();
        assertEquals(name, task.getName());
        assertEquals("A shaded courtyard", task.getIntroduction());
        assertEquals("Paving, trees and benches", task.getDesignRequirement());
        assertEquals("Plans and renderings", task.getAchievements());
        assertEquals("A concept sketch", task.getProposal());
        assertEquals("Site visits on Fridays", task.getComment());
        assertEquals("3", task.getDesignPeriod());
        assertEquals(12000, task.getPayment());
        assertEquals("Half on delivery", task.getPaymentDetail());
        assertEquals(2, task.getBiddingWay());
        assertEquals(0, task.getNeedBudget());
        assertTrue(task.getInviteEndTime() > System.currentTimeMillis());
        assertFalse(task.getAreaCode() == null || task.getAreaCode().isEmpty());
        assertEquals(2, info.getCategories().length);
        assertEquals(1, info.getAttachments().length);

        boolean listed = false;
        for (ComplexTask t : new ProjectService().getProjects(1, name).getTasks()) {
            listed |= t.getTask().getId() == id;
        }
        assertTrue(listed);
        listed = false;
        for (ComplexTask t : new ProjectService().pubulishedTasks(1).getTasks()) {
            listed |= t.getTask().getId() == id;
        }
        assertTrue(listed);
    }

    @Test
    public void aDraftIsKeptOnLeavingResumedAndDeletedOncePublished() {
        EditTaskActivity untouched = editor();
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertTrue(drafts().isEmpty());

        EditTaskActivity first = editor();
        fillText(first, R.id.lly_edit_task_name, "Only a name");
        first.findViewById(R.id.btn_header_left).performClick();
        assertTrue(first.isFinishing());
        assertEquals(app.getString(R.string.task_draft_kept), toast());
        assertEquals(1, drafts().size());

        EditTaskActivity again = editor();
        assertEquals("Only a name", textOf(again, R.id.tv_edit_task_name));
        again.findViewById(R.id.btn_header_right).performClick();
        assertEquals(app.getString(R.string.task_need_close_time), toast());
        pickCloseDate(again);
        again.findViewById(R.id.btn_header_right).performClick();
        until(again::isFinishing);
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void previewShowsTheDraftAsATaskPage() {
        EditTaskActivity editor = editor();
        fillText(editor, R.id.lly_edit_task_name, "Preview me");
        fillText(editor, R.id.lly_edit_task_summary, "How it will look");
        editor.findViewById(R.id.btn_edit_task_preview).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PreviewActivity.class.getName(), intent.getComponent().getClassName());

        PreviewActivity preview = open(PreviewActivity.class, intent);
        until(() -> preview.findViewById(R.id.tv_project_introduction) != null);
        assertEquals("How it will look", textOf(preview, R.id.tv_project_introduction));
        assertEquals(me.getName(), textOf(preview, R.id.tv_project_publisher_name));
        assertEquals("Green Field Landscape", textOf(preview, R.id.tv_project_publisher_org_name));
        assertEquals("Preview me", textOf(preview, R.id.tv_header_title));
    }

    @Test
    public void editsAPublishedTaskFromItsPage() {
        String closeTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 7 * 86400000L);
        int id = new TaskService().publishTask(null, null, "Bridge lighting " + System.nanoTime(), "", "Old summary", null,
                "", "", closeTime, "2", 0, "", null, "", 1, 0, 1, "").getTask().getId();

        Intent page = new Intent(app, ProjectActivity.class).putExtra("projectId", String.valueOf(id));
        ProjectActivity project = open(ProjectActivity.class, page);
        until(() -> project.findViewById(R.id.lly_project_operate) != null);
        // The page keeps its "edit" bar hidden; the editor is what its tap opens.
        project.findViewById(R.id.lly_project_operate).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EditTaskActivity.class.getName(), intent.getComponent().getClassName());

        EditTaskActivity editor = open(EditTaskActivity.class, intent);
        until(() -> "Old summary".equals(textOf(editor, R.id.tv_edit_task_summary)));
        assertFalse(editor.findViewById(R.id.rb_edit_task_bidding).isEnabled());
        fillText(editor, R.id.lly_edit_task_summary, "New summary");
        editor.findViewById(R.id.btn_header_right).performClick();
        until(editor::isFinishing);
        assertEquals(app.getString(R.string.task_modified), toast());
        assertEquals("New summary", task(id).getIntroduction());
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void editingSomeoneElsesTaskShowsTheBackendsRefusal() {
        Intent intent = new Intent(app, EditTaskActivity.class).putExtra("projectId", "1");
        EditTaskActivity editor = open(EditTaskActivity.class, intent);
        String name = task(1).getName();
        until(() -> name.equals(textOf(editor, R.id.tv_edit_task_name)));
        fillText(editor, R.id.lly_edit_task_name, "Not mine");
        editor.findViewById(R.id.btn_header_right).performClick();
        String refusal = codeText("NO_PERMISSION");
        until(() -> refusal.equals(toast()));
        assertFalse(editor.isFinishing());
        assertEquals(name, task(1).getName());
    }

    @Test
    public void fieldScreensReturnWhatWasTypedOrNothing() {
        EditTaskActivity editor = editor();
        InputTextActivity name = field(editor, R.id.lly_edit_task_name, InputTextActivity.class);
        EditText nameEdit = (EditText) name.findViewById(R.id.edt_data_input_text);
        nameEdit.setText(new String(new char[60]).replace('\0', 'x'));
        nameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(name.isFinishing());
        back(editor, name);
        assertEquals(50, textOf(editor, R.id.tv_edit_task_name).length());

        InputTextActivity summary = field(editor, R.id.lly_edit_task_summary, InputTextActivity.class);
        ((EditText) summary.findViewById(R.id.edt_data_input_text)).setText("   ");
        summary.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(summary).getResultCode());
        back(editor, summary);
        assertEquals(app.getString(R.string.task_not_set), textOf(editor, R.id.tv_edit_task_summary));

        InputNumberActivity duration = field(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        ((EditText) duration.findViewById(R.id.edt_data_input_number)).setText("4");
        duration.onBackPressed();
        back(editor, duration);
        duration = field(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        EditText number = (EditText) duration.findViewById(R.id.edt_data_input_number);
        assertEquals("4", number.getText().toString());
        number.setText("");
        duration.onBackPressed();
        back(editor, duration);
        assertEquals(app.getString(R.string.task_not_set), textOf(editor, R.id.tv_edit_task_duration));

        PaymentActivity payment = field(editor, R.id.lly_edit_task_payment, PaymentActivity.class);
        payment.findViewById(R.id.switch_task_reward).performClick();
        assertEquals(View.GONE, payment.findViewById(R.id.lly_award_edit).getVisibility());
        payment.findViewById(R.id.titlebar_right_button).performClick();
        back(editor, payment);
        assertEquals(app.getString(R.string.budget_none), textOf(editor, R.id.tv_edit_task_payment));

        pickCategories(editor, 0, 1);
        String both = textOf(editor, R.id.tv_edit_task_category);
        pickCategories(editor, 0);
        assertEquals(both.substring(both.indexOf(" / ") + 3), textOf(editor, R.id.tv_edit_task_category));
    }

    /** Opens the category screen, toggles the rows once they have loaded and goes back. */
    private void pickCategories(Activity editor, int... rows) {
        CategoryActivity categories = field(editor, R.id.lly_edit_task_category, CategoryActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.category_list_view);
        until(() -> list.getAdapter().getCount() > 1);
        for (int row : rows) {
            list.performItemClick(null, row, row);
        }
        categories.onBackPressed();
        back(editor, categories);
    }
}
