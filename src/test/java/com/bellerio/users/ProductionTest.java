/*
 * Drives the production screens end to end: `productions` opens the list from the profile editor,
 * and `fill` completes the edit form so that each test changes only the field it checks. The first
 * test goes through a rejected name, an attachment upload, the profile display and deletion. The
 * second adds, edits and deletes an award inside an unsaved production, then reopens the saved
 * one. The third uses `AttachmentAdapter` directly against an upload path that fails.
 */
package com.bellerio.users;

import android.net.Uri;
import android.widget.AdapterView;

import com.bellerio.R;
import com.bellerio.activity.EditAwardActivity;
import com.bellerio.activity.EditProductionActivity;
import com.bellerio.activity.EditUserActivity;
import com.bellerio.activity.ProductionActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.business.model.component.ComplexUser;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** F7 my productions (list, add with an attachment, delete) and F8 the awards inside one. */
public class ProductionTest extends UsersSupport {

    /** The productions screen, reached from the profile editor's productions row. */
    private ProductionActivity productions(ComplexUser me) {
        // The productions list is opened from a click inside `EditUserActivity`, so that screen
        // must be started for the same user first.
        click(start(a -> EditUserActivity.start(a, me), EditUserActivity.class), R.id.border_org);
        return follow(ProductionActivity.class);
    }

    /** Name, a description of ten characters or more, and today as start and stop. */
    private EditProductionActivity fill(EditProductionActivity edit, String name) {
        type(edit, R.id.edt_name, name);
        type(edit, R.id.edt_introduction, "Two floors of books by the river.");
        click(edit, R.id.lly_start_time);
        // Offset 0 is picked for both start and stop, so the two dates are equal.
        pickDate(edit, 0);
        click(edit, R.id.lly_stop_time);
        pickDate(edit, 0);
        return edit;
    }

    @Test
    public void addProductionWithAttachmentShowsInProfileAndDeleteRemovesIt() throws Exception {
        ComplexUser me = freshUser();
        ProductionActivity list = productions(me);
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_production);
        // The empty-state text is checked before anything is added, which shows the list starts
        // empty for a fresh user.
        until(() -> text(R.string.no_productions).equals(textOf(list, R.id.tv_empty)));

        click(list, R.id.lly_add);
        // The name is 201 copies of 'n', built by replacing the NUL chars of a new char[201];
        // submit must refuse it with the long-name toast.
        EditProductionActivity edit = fill(follow(EditProductionActivity.class), new String(new char[201]).replace('\0', 'n'));
        click(edit, R.id.btn_submit);
        assertEquals(text(R.string.validate_long_production_name), toast());

        type(edit, R.id.edt_name, "Riverside library");
        grantStorage();
        AdapterView<?> grid = (AdapterView<?>) edit.findViewById(R.id.all_attachment);
        // The last cell of the attachment grid is the one tapped to pick a file, and `answer` then
        // supplies the PNG file as the picked result.
        tapItem(grid, count(grid) - 1);
        answer(edit, Uri.fromFile(file("front.png", PNG)));
        // Submit is disabled straight after the pick, so the test must wait for it to be enabled
        // before submitting.
        assertFalse(edit.findViewById(R.id.btn_submit).isEnabled());
        until(() -> edit.findViewById(R.id.btn_submit).isEnabled());
        click(edit, R.id.btn_submit);
        until(edit::isFinishing);
        until(() -> count(rows) == 1);
        assertEquals("Riverside library", textOf(row(rows, 0), R.id.tv_item_production_name));

        // The user's own public profile is opened by id to check that the new production appears
        // there too.
        UserDetailActivity detail = start(a -> UserDetailActivity.start(a, me.getUser().getId()), UserDetailActivity.class);
        // The container view can be missing at first, so it is checked for null before its rows
        // are counted.
        until(() -> detail.findViewById(R.id.lv_show_production_container) != null
                && count((AdapterView<?>) detail.findViewById(R.id.lv_show_production_container)) == 1);
        AdapterView<?> shown = (AdapterView<?>) detail.findViewById(R.id.lv_show_production_container);
        assertEquals("Riverside library", textOf(row(shown, 0), R.id.tv_production_name));
        // The attachment label ends with the full-width bracketed count, （1） for the single file
        // added.
        assertTrue(textOf(row(shown, 0), R.id.tv_production_atachment_image).endsWith("（1）"));

        // The list screen is still alive under the editor, so the row's delete button is clicked
        // there and then confirmed.
        row(rows, 0).findViewById(R.id.btn_item_production_delete).performClick();
        confirm(list);
        until(() -> count(rows) == 0);
    }

    @Test
    public void awardsAreAddedEditedAndDeletedInsideTheProduction() throws Exception {
        ProductionActivity list = productions(freshUser());
        AdapterView<?> rows = (AdapterView<?>) list.findViewById(R.id.lv_production);
        click(list, R.id.lly_add);
        EditProductionActivity edit = fill(follow(EditProductionActivity.class), "Harbour pavilion");
        AdapterView<?> awards = (AdapterView<?>) edit.findViewById(R.id.all_award);

        click(edit, R.id.lly_add_award);
        EditAwardActivity award = follow(EditAwardActivity.class);
        // Save starts disabled on an empty award form.
        assertFalse(award.findViewById(R.id.save_button).isEnabled());
        type(award, R.id.award_name_edit, "Small Building Prize");
        type(award, R.id.award_organization_edit, "City Society");
        click(award, R.id.award_gain_time_edit);
        pickDate(award, 1);
        click(award, R.id.save_button);
        until(award::isFinishing);
        until(() -> count(awards) == 1);

        tapItem(awards, 0);
        EditAwardActivity change = follow(EditAwardActivity.class);
        // Clearing the organization and saving must give the organization-missing toast rather
        // than closing the screen.
        type(change, R.id.award_organization_edit, "");
        click(change, R.id.save_button);
        assertEquals(text(R.string.alert_award_organization_null), toast());
        type(change, R.id.award_organization_edit, "Harbour Society");
        click(change, R.id.save_button);
        until(change::isFinishing);

        // The award is created before the production has been submitted, and submitting the
        // production saves it with its awards.
        click(edit, R.id.btn_submit);
        until(edit::isFinishing);
        until(() -> count(rows) == 1);

        // As with the other list taps in these tests, the position is one more than the row index,
        // so position 1 opens the only row.
        tapItem(rows, 1);
        EditProductionActivity again = follow(EditProductionActivity.class);
        AdapterView<?> saved = (AdapterView<?>) again.findViewById(R.id.all_award);
        assertEquals(1, count(saved));
        tapItem(saved, 0);
        EditAwardActivity old = follow(EditAwardActivity.class);
        // The reopened award shows the edited organization, so the edit was saved rather than the
        // first value.
        assertEquals("Harbour Society", textOf(old, R.id.award_organization_edit));
        click(old, R.id.award_delete_border_layout);
        confirm(old);
        until(old::isFinishing);
        until(() -> count(saved) == 0);
    }

    /** The grid takes readable files only, at most ten, and a failed upload counts as invalid. */
    @Test
    public void attachmentGridRefusesUnreadableFilesAndMarksFailedUploads() throws Exception {
        AttachmentAdapter grid = new AttachmentAdapter(app, "api/nowhere/upload.do");
        // The .pdf path holds PNG bytes and is kept, while the missing path is dropped, so one of
        // the two passes the filter.
        List<String> picked = Arrays.asList(file("plan.pdf", PNG).getPath(), "/nowhere/gone.png");
        assertEquals(1, grid.filterAttachments(picked).size());
        grid.addAll(grid.filterAttachments(picked));
        assertTrue(grid.isUploading());
        // The upload address does not exist, so the upload ends with an invalid file and no
        // attachment.
        until(() -> !grid.isUploading());
        assertTrue(grid.hasInvalidFile());
        assertEquals(0, grid.getAttachments().length);
        // The grid counts one more cell than the files it holds, matching the last cell tapped to
        // pick a file in the first test.
        assertEquals(2, grid.getCount());
    }
}
