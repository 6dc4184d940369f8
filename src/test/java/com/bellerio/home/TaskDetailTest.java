/*
 * Drives the task detail screen as logged-in users. The first test checks the header, status,
 * payment, tabs and operate button, then follows taps into the image viewer, the publisher's mail
 * and phone rows and the help overlay. The second test publishes its own task with an uploaded PDF
 * under one account and opens it from another. Each external action is tapped, its dialog is
 * passed with confirm, and only then is the started intent read and checked.
 */
package com.bellerio.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ListView;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.HelpApplyActivity;
import com.bellerio.activity.ImageActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B2 a task's details, B3 its attachments, B4 mailing and calling the publisher, B5 the apply help. */
public class TaskDetailTest extends HomeSupport {

    @Test
    public void detailsImageViewerMailCallAndHelpForAnotherOrg() {
        ChiefActivity home = home("dave@example.com", "dave1234");
        // Task 1 is opened from this account's home; the assertions below expect it at status_01,
        // with a payment text containing 300, two tabs and the has_tendered label on the operate
        // button.
        ProjectActivity task = task(home, 1);
        assertEquals("Riverside library renovation", textOf(task, R.id.tv_header_title));
        assertEquals(text(R.string.status_01), textOf(task, R.id.tv_project_status));
        assertTrue(textOf(task, R.id.tv_project_total_payment).contains("300"));
        assertEquals(2, ((TabLayout) task.findViewById(R.id.tly_project_title)).getTabCount());
        assertEquals(text(R.string.has_tendered), textOf(task, R.id.btn_project_operate));

        ListView images = (ListView) task.findViewById(R.id.lv_project_attachment_image);
        // Tapping row 0 of the image attachment list opens the viewer. Its save button needs a
        // confirmation, after which an ACTION_VIEW intent is started whose URL must begin with the
        // file server prefix asserted below.
        images.performItemClick(null, 0, 0);
        ImageActivity image = follow(ImageActivity.class);
        image.findViewById(R.id.tv_image_save).performClick();
        confirm(image);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("http://fs.files.example/"));

        // Both publisher contact rows ask for confirmation before starting anything: the email row
        // starts a mailto: URI, and the phone row starts ACTION_CALL with a tel: URI built from
        // the number shown on screen.
        task.findViewById(R.id.lly_project_publisher_email).performClick();
        confirm(task);
        assertEquals("mailto:alice@example.com", started().getDataString());
        task.findViewById(R.id.lly_project_publisher_phone).performClick();
        confirm(task);
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + textOf(task, R.id.tv_project_publisher_phone), call.getDataString());

        // For this account the header's help button is visible and opens the apply help overlay,
        // whose exit icon finishes it. The other test expects it INVISIBLE for a different
        // account.
        View help = task.findViewById(R.id.btn_header_right);
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        HelpApplyActivity overlay = follow(HelpApplyActivity.class);
        overlay.findViewById(R.id.iv_help_apply_exit).performClick();
        assertTrue(overlay.isFinishing());
    }

    @Test
    public void otherFilesOpenByUrlAndTheHelpIsHiddenFromThePublishersOrg() throws Exception {
        // The PDF is uploaded first so that its attachment id, as a string, can be passed to
        // publish. The deadline is one day ahead (86400000 ms), and nanoTime makes the title
        // differ from run to run.
        File pdf = file("brief.pdf", "%PDF-1.4 brief".getBytes("UTF-8"));
        new UserService().login("alice@example.com", "alice123");
        int id = publish("Brief " + System.nanoTime(), System.currentTimeMillis() + 86400000L,
                String.valueOf(new ProjectService().uploadProjectAttachment(pdf.getPath()).getId()), 1, 0);

        // Opened from another account. With only a PDF attached, the image attachment block is
        // GONE, and tapping row 0 of the other-files list, then confirming, views a URL ending in
        // .pdf.
        ProjectActivity task = task(home("bob@example.com", "bob12345"), id);
        assertEquals(View.INVISIBLE, task.findViewById(R.id.btn_header_right).getVisibility());
        assertEquals(View.GONE, task.findViewById(R.id.lly_project_attachment_image).getVisibility());
        ((ListView) task.findViewById(R.id.lv_project_attachment_other)).performItemClick(null, 0, 0);
        confirm(task);
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith(".pdf"));
    }
}
