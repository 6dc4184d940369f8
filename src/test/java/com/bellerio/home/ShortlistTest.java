/*
 * Runs the publisher's shortlist and refusal screens and the applicants' result views under
 * Robolectric. closedTask publishes a task, lets two accounts tender, and waits until applications
 * have closed so that the publisher can choose. The first two tests go through ReasonActivity and
 * InputReasonActivity, including a recreate of the input screen. They then expect the task page to
 * grow to three tabs. The last test invites one org directly through ProjectService and checks
 * what the chosen account and the other account see.
 */
package com.bellerio.home;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.InputReasonActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.ReasonActivity;
import com.bellerio.activity.ReasonDetailActivity;
import com.bellerio.business.form.task.InviteForm;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D4 shortlisting applicants, or turning all down, with reasons; D5 the finalists and my result. */
public class ShortlistTest extends HomeSupport {

    /**
     * Long enough to pass the invite reason length check, which "Too short" fails.
     */
    private static final String WHY = "Their park pavilions are the closest to our brief.";

    /** alice's task with tenders from erin's and dave's orgs, closed for applications. */
    private static int closedTask() throws Exception {
        // Both tenders must land within the 2500 ms before closing. The sleep then runs until 300
        // ms past the close: if the tenders take 1000 ms, it sleeps about 1800 ms.
        long close = System.currentTimeMillis() + 2500;
        int id = publish("Gallery " + System.nanoTime(), close, null, 1, 0);
        tender("erin@example.com", "erin1234", id);
        tender("dave@example.com", "dave1234", id);
        // Math.max keeps the sleep at zero when the tenders outlast the window.
        Thread.sleep(Math.max(0, close - System.currentTimeMillis() + 300));
        return id;
    }

    /**
     * The test waits for three tabs, which appear once a choice or a refusal has been saved.
     */
    private static int tabs(Activity task) {
        return ((TabLayout) task.findViewById(R.id.tly_project_title)).getTabCount();
    }

    /**
     * The header's right button submits the reasons; the returned text is the check message or the
     * submit question.
     */
    private String submit(ReasonActivity a) {
        a.findViewById(R.id.btn_header_right).performClick();
        return alert(a);
    }

    @Test
    public void shortlistAnApplicantWithAReason() throws Exception {
        int id = closedTask();
        ProjectActivity task = task(home("alice@example.com", "alice123"), id);
        // Waits for both applicants to load before ticking the first row, whose selection shows up
        // in the selected count.
        items(task, R.id.lv_applicants_container, 2);
        row(task, R.id.lv_applicants_container, 0).findViewById(R.id.cb_item_applicant_status).performClick();
        assertTrue(textOf(task, R.id.tv_applicants_selected).contains("1"));
        task.findViewById(R.id.btn_applicants_next).performClick();
        ReasonActivity reasons = follow(ReasonActivity.class);
        // A selected applicant with no reason yet is refused with the empty-reason message.
        assertEquals(text(R.string.error_invite_reason_empty_no_allow), submit(reasons));

        // Leaving an unsaved reason asks first; the question and its answer outlive a turn.
        row(reasons, R.id.lv_reason_container, 0).findViewById(R.id.btn_item_reason).performClick();
        // The input screen is built through a controller instead of followed, so that recreate()
        // can later rebuild it the way a configuration change would.
        ActivityController<InputReasonActivity> turned = build(InputReasonActivity.class, started());
        ((EditText) turned.get().findViewById(R.id.edt_input_reason)).setText("Unsaved");
        turned.get().onBackPressed();
        turned.recreate();
        // After the recreate, the confirm dialog is found again by its "CONFIRM" tag and still
        // shows the exit-without-saving title.
        Fragment ask = turned.get().getSupportFragmentManager().findFragmentByTag("CONFIRM");
        assertEquals(text(R.string.exit_without_saving), textOf(ask.getView(), R.id.tv_confirm_title));
        // Answering yes leaves without saving, so the screen finishes.
        confirm(turned.get());
        assertTrue(turned.get().isFinishing());

        row(reasons, R.id.lv_reason_container, 0).findViewById(R.id.btn_item_reason).performClick();
        InputReasonActivity input = follow(InputReasonActivity.class);
        EditText edit = (EditText) input.findViewById(R.id.edt_input_reason);
        edit.setText("Too short");
        input.findViewById(R.id.btn_header_right).performClick();
        // The short reason is refused; after WHY is saved and the test goes back, the reasons list
        // row shows the saved text.
        assertEquals(text(R.string.error_invite_reason_length_too_short), alert(input));
        edit.setText(WHY);
        input.findViewById(R.id.btn_header_right).performClick();
        back(reasons, input);
        assertEquals(WHY, ((TextView) row(reasons, R.id.lv_reason_container, 0).findViewById(R.id.tv_item_reason)).getText().toString());

        // After submitting and confirming, the reasons screen finishes and the task page shows the
        // accepted org in its third tab.
        submit(reasons);
        confirm(reasons);
        assertTrue(reasons.isFinishing());
        until(() -> tabs(task) == 3);
        assertEquals("Bright Lines Design",
                ((ComplexApplicant) items(task, R.id.lv_accept_container, 1).get(0)).getOrg().getName());
    }

    @Test
    public void turnAllDownWithOneRefusalReason() throws Exception {
        int id = closedTask();
        ProjectActivity task = task(home("alice@example.com", "alice123"), id);
        items(task, R.id.lv_applicants_container, 2);
        // Going on with nothing selected opens the turn-all-down form, whose single refusal field
        // has its own empty and length checks.
        task.findViewById(R.id.btn_applicants_next).performClick();
        ReasonActivity reasons = follow(ReasonActivity.class);
        EditText refusal = (EditText) reasons.findViewById(R.id.edt_reason);
        assertEquals(text(R.string.error_refuse_reason_empty_no_allow), submit(reasons));
        refusal.setText("Too short");
        assertEquals(text(R.string.error_refuse_reason_length_too_short), submit(reasons));
        refusal.setText("None of the proposals fits the budget.");
        submit(reasons);
        confirm(reasons);
        until(() -> tabs(task) == 3);
        // The refusal reason is expected on the task page once its third tab is there.
        until(() -> textOf(task, R.id.tv_accept_reason).equals("None of the proposals fits the budget."));
    }

    @Test
    public void finalistsAndMyOwnResult() throws Exception {
        int id = closedTask();
        new UserService().login("alice@example.com", "alice123");
        // The publisher logs in and invites through the service with a one-item JSON array of
        // reasons, skipping the shortlist screens.
        new ProjectService().invite(id, "[" + InviteForm.getReasonItemString(3, WHY) + "]", null);

        ChiefActivity home = home("erin@example.com", "erin1234");
        ProjectActivity chosen = task(home, id);
        // The chosen applicant sees three tabs at once, and both the accept and the task buttons
        // read as selected; its accept reason opens as WHY.
        assertEquals(3, tabs(chosen));
        until(() -> textOf(chosen, R.id.btn_accept_operate).equals(text(R.string.have_been_selected)));
        assertEquals(text(R.string.have_been_selected), textOf(chosen, R.id.btn_project_operate));
        items(chosen, R.id.lv_accept_container, 1);
        row(chosen, R.id.lv_accept_container, 0).findViewById(R.id.tv_item_accept_reason).performClick();
        assertEquals(WHY, textOf(follow(ReasonDetailActivity.class), R.id.tv_reason_detail));
        close(chosen);
        close(home);

        ProjectActivity other = task(home("dave@example.com", "dave1234"), id);
        // The other applicant is expected to see the not-selected label.
        until(() -> textOf(other, R.id.btn_accept_operate).equals(text(R.string.have_no_been_selected)));
    }
}
