/*
 * Runs the apply and applicant-list screens under Robolectric, using HomeSupport helpers to
 * publish tasks, log in, follow started activities and read alerts. The first test applies for a
 * newly published task and walks through the form's checks before a valid submit. It then checks
 * the task's button and the publisher's applicant list. The second expects the server's refusal
 * for an account without an org. The third tenders from two accounts through the services and
 * checks that the viewer's own record is listed first and that a reason opens in full.
 */
package com.bellerio.home;


import com.bellerio.R;
import com.bellerio.activity.ApplyInputActivity;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.ReasonDetailActivity;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.widget.edittext.SmartEditText;

import org.junit.Test;

import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** D1 applying for a task, D3 a task's applicants with my own record first. */
public class ApplyTest extends HomeSupport {

    /**
     * Long enough to pass the reason length check, which "Too short" fails.
     */
    private static final String REASON = "Green Field has built twelve pavilions in parks.";

    /** Opens the apply screen from the task's bottom bar. */
    private ApplyInputActivity openApply(ProjectActivity task) {
        // The bottom bar fills in once the task has loaded, so the test waits for the apply label
        // and then clicks its container, not the button.
        until(() -> textOf(task, R.id.btn_project_operate).equals(text(R.string.apply_project)));
        task.findViewById(R.id.lly_project_operate).performClick();
        return follow(ApplyInputActivity.class);
    }

    /**
     * Returns the alert the apply screen shows after confirming, which is either a check message
     * or the submit question.
     */
    private String submit(ApplyInputActivity a, String phone, String reason) {
        type(a, R.id.edt_apply_input_phone, phone);
        type(a, R.id.edt_apply_input, reason);
        click(a, R.id.btn_apply_input_confirm);
        return alert(a);
    }

    private static String org(Object applicant) {
        return ((ComplexApplicant) applicant).getOrg().getName();
    }

    @Test
    public void applyThenTheTaskShowsTenderedAndThePublisherSeesTheApplicant() throws Exception {
        // The nanoTime suffix keeps the name unique across runs, and a close time one day ahead
        // (86400000 ms) keeps the task open for applications.
        int id = publish("Pavilion " + System.nanoTime(), System.currentTimeMillis() + 86400000L, null, 1, 0);
        ChiefActivity home = home("erin@example.com", "erin1234");
        ProjectActivity task = task(home, id);
        ApplyInputActivity apply = openApply(task);
        // The email field is filled from the logged-in account.
        assertEquals("erin@example.com", ((SmartEditText) apply.findViewById(R.id.edt_apply_input_email)).getText());

        // The reason is checked before the phone: first an empty reason, then a short one, and
        // only then the phone format. A landline number with an area code passes.
        assertEquals(text(R.string.error_apply_reason_empty_no_allow), submit(apply, "13800000005", ""));
        assertEquals(text(R.string.error_apply_reason_length_too_short), submit(apply, "13800000005", "Too short"));
        assertEquals(text(R.string.error_phone_format), submit(apply, "12345", REASON));
        submit(apply, "010-12345678", REASON);
        confirm(apply);
        assertTrue(apply.isFinishing());
        until(() -> textOf(task, R.id.btn_project_operate).equals(text(R.string.has_tendered)));
        close(task);
        close(home);

        // The publisher's applicant list is expected to hold exactly one entry, the applicant's
        // org.
        ProjectActivity mine = task(home("alice@example.com", "alice123"), id);
        assertEquals("Green Field Landscape", org(items(mine, R.id.lv_applicants_container, 1).get(0)));
    }

    @Test
    public void withoutAnOrgTheServersRefusalIsShown() {
        ApplyInputActivity apply = openApply(task(home("frank@example.com", "frank123"), 1));
        submit(apply, "13800000006", REASON);
        // The refusal comes back from the server after the request, so this waits for the alert
        // instead of reading it at once.
        assertEquals(text(R.string.only_org_can_tender_task), waitAlert(apply));
    }

    @Test
    public void applicantsListMyOwnRecordFirstAndShowTheirReasons() throws Exception {
        // Both tenders use the same reason text from HomeSupport.tender, which the reason detail
        // screen shows at the end.
        int id = publish("Kiosk " + System.nanoTime(), System.currentTimeMillis() + 86400000L, null, 1, 0);
        tender("erin@example.com", "erin1234", id);
        tender("dave@example.com", "dave1234", id);

        ProjectActivity task = task(home("dave@example.com", "dave1234"), id);
        List<Object> applicants = items(task, R.id.lv_applicants_container, 2);
        // The viewer's own org comes first even though the other account tendered earlier.
        assertEquals("Bright Lines Design", org(applicants.get(0)));
        assertEquals("Green Field Landscape", org(applicants.get(1)));

        // Row 1 is the second applicant; tapping its reason opens the full reason screen.
        row(task, R.id.lv_applicants_container, 1).findViewById(R.id.tv_item_applicant_reason).performClick();
        ReasonDetailActivity reason = follow(ReasonDetailActivity.class);
        assertEquals("We have done this kind of work before.", textOf(reason, R.id.tv_reason_detail));
    }
}
