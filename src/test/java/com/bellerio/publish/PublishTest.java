/*
 * Exercises the task editor as a logged-in org leader. Setup logs in through the user service and
 * stores the user in the app's local LiteOrm database, which the editor reads; drafts() reads
 * drafts from that same database. Helpers open a field screen for result, type into it, leave it
 * and pass its result to the editor through back(). Published tasks are checked by fetching them
 * again through the project and task services, and the draft test recreates the editor to show
 * that its state survives. Drafts persist in the local database, so the order of steps within a
 * test matters.
 */
package com.bellerio.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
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
import com.litesuits.orm.LiteOrm;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1 publish a task, C2 its draft, C3 the preview and C4 editing it, as erin (leader of org 3). */
public class PublishTest extends AccountSupport {

    /**
     * The logged-in user; its id is the key drafts are looked up by.
     */
    private User me;

    @Before
    public void asErin() {
        me = new UserService().login("erin@example.com", "erin1234");
        // The same database name as drafts() uses; each helper opens its own instance and closes
        // it after use.
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        new UserService().storeUser(orm, me);
        orm.close();
    }

    private EditTaskActivity editor() {
        return open(EditTaskActivity.class);
    }

    /**
     * Leaving with the back key is how the text screen hands back what was typed; back() then
     * delivers that result to the editor.
     */
    private void fillText(Activity editor, int row, String text) {
        InputTextActivity input = forResult(editor, row, InputTextActivity.class);
        type(input, R.id.edt_data_input_text, text);
        input.onBackPressed();
        back(editor, input);
    }

    /**
     * Taps the close-time row and takes the picker's first option; the first test expects this to
     * give an invite end time in the future.
     */
    private static void pickCloseDate(FragmentActivity editor) {
        click(editor, R.id.lly_edit_task_close_time);
        pickDate(editor, 0);
    }

    /**
     * The local drafts kept for this user, read through a short-lived database instance.
     */
    private List<?> drafts() {
        LiteOrm orm = LiteOrm.newCascadeInstance(app, "maqv_database");
        List<?> list = new TaskService().getDraftsByEmail(orm, me.getId());
        orm.close();
        return list;
    }

    /**
     * Fetches the task from the backend, not from the editor.
     */
    private static Task task(int id) {
        return new ProjectService().getTaskInfo(id).getTask();
    }

    @Test
    public void publishesABiddingTaskWithEveryField() throws Exception {
        // A unique name, so the keyword search at the end can find this task.
        String name = "Library courtyard " + System.nanoTime();
        EditTaskActivity editor = editor();
        // The bidding option; the stored task is expected to have bidding way 2.
        click(editor, R.id.rb_edit_task_bidding);
        fillText(editor, R.id.lly_edit_task_name, name);
        fillText(editor, R.id.lly_edit_task_summary, "A shaded courtyard");
        fillText(editor, R.id.lly_edit_task_description, "Paving, trees and benches");
        fillText(editor, R.id.lly_edit_task_requirement, "Plans and renderings");
        fillText(editor, R.id.lly_edit_task_proposal, "A concept sketch");
        fillText(editor, R.id.lly_edit_task_comments, "Site visits on Fridays");

        // Toggles the first two category rows, so the task should end up with two categories.
        pickCategories(editor, 0, 1);

        InputNumberActivity duration = forResult(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        // The duration screen shows its tip text before anything is typed.
        assertEquals(View.VISIBLE, duration.findViewById(R.id.tv_tips_input_number).getVisibility());
        type(duration, R.id.edt_data_input_number, "3");
        duration.onBackPressed();
        back(editor, duration);

        PaymentActivity payment = forResult(editor, R.id.lly_edit_task_payment, PaymentActivity.class);
        type(payment, R.id.et_task_int_reward, "12000");
        type(payment, R.id.et_task_reward_description, "Half on delivery");
        click(payment, R.id.titlebar_right_button);
        back(editor, payment);

        // The budget switch is toggled, and the task is later expected to have need-budget 0. The
        // area tap is retried inside until because the area popup may not open on the first try.
        click(editor, R.id.sw_edit_task_need_budget);
        until(() -> {
            click(editor, R.id.lly_edit_task_area);
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        confirmArea();
        pickCloseDate(editor);

        grantStorage();
        AdapterView<?> grid = (AdapterView<?>) editor.findViewById(R.id.gv_edit_task_attachment);
        // Item 0 of the attachment grid opens the picker; answering with a small PDF starts an
        // upload, awaited until the item reports that it is done.
        grid.performItemClick(null, 0, 0);
        answer(editor, Uri.fromFile(file("site.pdf", "%PDF-1.4 site plan".getBytes("UTF-8"))));
        until(() -> grid.getAdapter().getItem(0) != null && ((Attachment) grid.getAdapter().getItem(0)).isOK());

        click(editor, R.id.btn_header_right);
        until(editor::isFinishing);
        // Publishing finishes the editor and starts the project page, whose projectId extra is the
        // new task's id as a string.
        Intent next = started();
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

        // The task must appear both in a keyword search on its name and on the first page of
        // published tasks.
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
        // Leaving an editor that was never touched keeps no draft.
        EditTaskActivity untouched = editor();
        untouched.onBackPressed();
        assertTrue(untouched.isFinishing());
        assertTrue(drafts().isEmpty());

        EditTaskActivity first = editor();
        fillText(first, R.id.lly_edit_task_name, "Only a name");
        // Leaving after filling one field keeps one draft and says so in a toast.
        click(first, R.id.btn_header_left);
        assertTrue(first.isFinishing());
        assertEquals(app.getString(R.string.task_draft_kept), toast());
        assertEquals(1, drafts().size());

        // A fresh editor loads the kept draft, so the name typed earlier shows again.
        ActivityController<EditTaskActivity> resumed = build(EditTaskActivity.class, new Intent(app, EditTaskActivity.class));
        EditTaskActivity again = resumed.get();
        assertEquals("Only a name", textOf(again, R.id.tv_edit_task_name));
        // Publishing without a close time is refused with a toast.
        click(again, R.id.btn_header_right);
        assertEquals(app.getString(R.string.task_need_close_time), toast());
        click(again, R.id.lly_edit_task_close_time); // the date picked after a turn still reaches the task
        // Recreating the editor between opening the picker and choosing a date checks that the
        // chosen date still reaches the task.
        resumed.recreate();
        again = resumed.get();
        pickDate(again, 0);
        click(again, R.id.btn_header_right);
        until(again::isFinishing);
        // Publishing the draft removes it from the local store.
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void previewShowsTheDraftAsATaskPage() {
        // The preview shows the unsaved fields together with the user's name and org, with the
        // task name as its title.
        EditTaskActivity editor = editor();
        fillText(editor, R.id.lly_edit_task_name, "Preview me");
        fillText(editor, R.id.lly_edit_task_summary, "How it will look");
        click(editor, R.id.btn_edit_task_preview);
        PreviewActivity preview = follow(PreviewActivity.class);
        until(() -> preview.findViewById(R.id.tv_project_introduction) != null);
        assertEquals("How it will look", textOf(preview, R.id.tv_project_introduction));
        assertEquals(me.getName(), textOf(preview, R.id.tv_project_publisher_name));
        assertEquals("Green Field Landscape", textOf(preview, R.id.tv_project_publisher_org_name));
        assertEquals("Preview me", textOf(preview, R.id.tv_header_title));
    }

    @Test
    public void editsAPublishedTaskFromItsPage() {
        // A close time seven days ahead (7 × 86,400,000 ms) formatted as yyyy-MM-dd; the task is
        // published straight through the service rather than through the editor.
        String closeTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis() + 7 * 86400000L);
        int id = new TaskService().publishTask(null, null, "Bridge lighting " + System.nanoTime(), "", "Old summary", null,
                "", "", closeTime, "2", 0, "", null, "", 1, 0, 1, "").getTask().getId();

        Intent page = new Intent(app, ProjectActivity.class).putExtra("projectId", String.valueOf(id));
        ProjectActivity project = open(ProjectActivity.class, page);
        until(() -> project.findViewById(R.id.lly_project_operate) != null);
        // The page keeps its "edit" bar hidden; the editor is what its tap opens.
        click(project, R.id.lly_project_operate);
        EditTaskActivity editor = follow(EditTaskActivity.class);
        until(() -> "Old summary".equals(textOf(editor, R.id.tv_edit_task_summary)));
        // For a task that is already published the bidding option is disabled.
        assertFalse(editor.findViewById(R.id.rb_edit_task_bidding).isEnabled());
        fillText(editor, R.id.lly_edit_task_summary, "New summary");
        click(editor, R.id.btn_header_right);
        until(editor::isFinishing);
        assertEquals(app.getString(R.string.task_modified), toast());
        assertEquals("New summary", task(id).getIntroduction());
        // Editing a published task leaves no draft behind.
        assertTrue(drafts().isEmpty());
    }

    @Test
    public void editingSomeoneElsesTaskShowsTheBackendsRefusal() {
        // Opens the editor on task 1, whose change the test expects the backend to refuse.
        Intent intent = new Intent(app, EditTaskActivity.class).putExtra("projectId", "1");
        EditTaskActivity editor = open(EditTaskActivity.class, intent);
        String name = task(1).getName();
        until(() -> name.equals(textOf(editor, R.id.tv_edit_task_name)));
        fillText(editor, R.id.lly_edit_task_name, "Not mine");
        click(editor, R.id.btn_header_right);
        String refusal = codeText("NO_PERMISSION");
        until(() -> refusal.equals(toast()));
        // After the refusal the editor stays open and task 1 keeps its name.
        assertFalse(editor.isFinishing());
        assertEquals(name, task(1).getName());
    }

    @Test
    public void fieldScreensReturnWhatWasTypedOrNothing() {
        EditTaskActivity editor = editor();
        InputTextActivity name = forResult(editor, R.id.lly_edit_task_name, InputTextActivity.class);
        EditText nameEdit = (EditText) name.findViewById(R.id.edt_data_input_text);
        // Sixty characters are typed and submitted with the done action, which closes the screen;
        // the editor shows only 50 of them.
        nameEdit.setText(new String(new char[60]).replace('\0', 'x'));
        nameEdit.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(name.isFinishing());
        back(editor, name);
        assertEquals(50, textOf(editor, R.id.tv_edit_task_name).length());

        InputTextActivity summary = forResult(editor, R.id.lly_edit_task_summary, InputTextActivity.class);
        // A whitespace-only summary comes back as RESULT_CANCELED and the editor shows its "not
        // set" text.
        type(summary, R.id.edt_data_input_text, "   ");
        summary.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(summary).getResultCode());
        back(editor, summary);
        assertEquals(app.getString(R.string.task_not_set), textOf(editor, R.id.tv_edit_task_summary));

        InputNumberActivity duration = forResult(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        type(duration, R.id.edt_data_input_number, "4");
        duration.onBackPressed();
        back(editor, duration);
        // Reopening the duration screen shows the earlier 4; clearing it and leaving resets the
        // row to "not set".
        duration = forResult(editor, R.id.lly_edit_task_duration, InputNumberActivity.class);
        EditText number = (EditText) duration.findViewById(R.id.edt_data_input_number);
        assertEquals("4", number.getText().toString());
        number.setText("");
        duration.onBackPressed();
        back(editor, duration);
        assertEquals(app.getString(R.string.task_not_set), textOf(editor, R.id.tv_edit_task_duration));

        PaymentActivity payment = forResult(editor, R.id.lly_edit_task_payment, PaymentActivity.class);
        // Turning the reward switch hides the amount fields, and saving shows the "budget none"
        // text.
        click(payment, R.id.switch_task_reward);
        assertEquals(View.GONE, payment.findViewById(R.id.lly_award_edit).getVisibility());
        click(payment, R.id.titlebar_right_button);
        back(editor, payment);
        assertEquals(app.getString(R.string.budget_none), textOf(editor, R.id.tv_edit_task_payment));

        // Rows 0 and 1 show as "A / B"; toggling row 0 again leaves only the part after " / ".
        pickCategories(editor, 0, 1);
        String both = textOf(editor, R.id.tv_edit_task_category);
        pickCategories(editor, 0);
        assertEquals(both.substring(both.indexOf(" / ") + 3), textOf(editor, R.id.tv_edit_task_category));
    }

    /** Opens the category screen, toggles the rows once they have loaded and goes back. */
    private void pickCategories(Activity editor, int... rows) {
        CategoryActivity categories = forResult(editor, R.id.lly_edit_task_category, CategoryActivity.class);
        ListView list = (ListView) categories.findViewById(R.id.category_list_view);
        // Waits until more than one category has loaded, so that the taps reach loaded rows.
        until(() -> list.getAdapter().getCount() > 1);
        for (int row : rows) {
            // Each click toggles the row's selection, so tapping a selected row removes it.
            list.performItemClick(null, row, row);
        }
        categories.onBackPressed();
        back(editor, categories);
    }
}
