/*
 * Robolectric tests of the feedback form: each test opens InputFeedbackActivity, either from the
 * help screen or directly with a type extra, and stores it in a field before any helper reads it.
 * pick taps the grid's add cell and answers the file picker with generated text files; send types
 * the text and taps the header button. The tests then check toasts, the grid's count and, through
 * kept, the record the backend holds. kept reaches that record by reflection, starting from an
 * object published in a system property.
 */
package com.bellerio.settings;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.widget.GridView;
import android.widget.RadioButton;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.HelpActivity;
import com.bellerio.activity.InputFeedbackActivity;
import com.bellerio.adapter.AttachmentAdapter;
import com.bellerio.fragment.ConfirmFragment;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H5: feedback with attachments. */
public class FeedbackTest extends AccountSupport {

    /**
     * The activity under test; attachments, pick and send all read it, so each test must assign it
     * first.
     */
    private InputFeedbackActivity a;

    /**
     * The grid's count includes a trailing add cell, so no files gives 1 and ten files give 11.
     */
    private AttachmentAdapter attachments() {
        return (AttachmentAdapter) ((GridView) a.findViewById(R.id.gv_attachment_input_feedback)).getAdapter();
    }

    /** Taps the add cell and picks count files in the picker; returns whether the picker opened. */
    private boolean pick(int count) throws Exception {
        // The add cell is the last position: with no files, count 1 gives position 0.
        int add = attachments().getCount() - 1;
        GridView grid = (GridView) a.findViewById(R.id.gv_attachment_input_feedback);
        grid.performItemClick(grid.getAdapter().getView(add, null, grid), add, add);
        Intent picker = shadowOf(a).getNextStartedActivity();
        // A missing start means the form refused to open the picker, as it does once ten files are
        // attached.
        if (picker == null) {
            return false;
        }
        ClipData clip = null;
        // Each file gets its own name and content, e.g. shot0.txt holding "screen 0"; a count of 0
        // would leave clip null.
        for (int i = 0; i < count; i++) {
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file("shot" + i + ".txt", ("screen " + i).getBytes("UTF-8"))));
            if (clip == null) {
                // ClipData takes its first item in the constructor; the remaining items are
                // appended.
                clip = new ClipData("files", new String[]{"text/plain"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        // Delivers RESULT_OK as the answer to the exact intent the activity started, so the
        // activity receives it as the picker's result.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, result);
        return true;
    }

    private void send(String text) {
        type(a, R.id.edt_data_input_feedback, text);
        click(a, R.id.btn_header_right);
    }

    /** From help: a question with a file; the stand-in keeps the trimmed text and the uploaded file. */
    @Test
    public void feedbackWithAnAttachmentIsKept() throws Exception {
        // A logged-in user lets the uploads and the send succeed; the second test has no session
        // and gets INVALID_SESSION instead.
        newUser(null);
        grantStorage();
        open(HelpActivity.class).findViewById(R.id.lly_feedback).performClick();
        a = follow(InputFeedbackActivity.class);
        assertTrue(((RadioButton) a.findViewById(R.id.btn_question_input_feedback)).isChecked());
        assertTrue(pick(1));
        // Uploads finish asynchronously, so the count is read only after none is in progress.
        until(() -> !attachments().hasUploading());
        assertEquals(1, attachments().getUploadedAttachments().size());

        send("  The list does not refresh.  ");
        // The "Confirm" fragment appears after a successful send, so the backend's record can be
        // read from here on.
        until(() -> a.getSupportFragmentManager().findFragmentByTag("Confirm") != null);
        List<Map<String, Object>> kept = kept("suggestions");
        Map<String, Object> last = kept.get(kept.size() - 1);
        assertEquals("The list does not refresh.", last.get("content"));
        // Type 1 matches the preselected question button.
        assertEquals(1, last.get("type"));
        assertEquals(1, ((List<?>) last.get("attachment")).size());
        ((ConfirmFragment) a.getSupportFragmentManager().findFragmentByTag("Confirm")).getView()
                .findViewById(R.id.tv_confirm_confirm).performClick();
        assertTrue(a.isFinishing());
    }

    /** Text must be there and at most 1000 characters once trimmed; at most 10 files; errors come from the backend. */
    @Test
    public void textAndAttachmentRules() throws Exception {
        grantStorage();
        // With type 100 the form starts with the "other" button checked.
        a = open(InputFeedbackActivity.class, new Intent(app, InputFeedbackActivity.class).putExtra("type", 100));
        assertTrue(((RadioButton) a.findViewById(R.id.btn_other_input_feedback)).isChecked());
        send("   ");
        assertEquals(app.getString(R.string.feedback_empty), toast());
        // 1001 characters is one over the limit.
        char[] text = new char[1001];
        Arrays.fill(text, 'x');
        send(new String(text));
        assertEquals(app.getString(R.string.feedback_too_long), toast());

        // An 11-file pick is refused as a whole: the toast shows and only the add cell remains.
        assertTrue(pick(11));
        assertEquals(app.getString(R.string.feedback_attachment_over_limit), toast());
        assertEquals(1, attachments().getCount());
        // Exactly ten files are accepted: ten cells plus the add cell gives 11.
        assertTrue(pick(10));
        assertEquals(11, attachments().getCount());
        assertFalse(pick(1));
        assertEquals(app.getString(R.string.feedback_attachment_full), toast());
        until(() -> !attachments().hasUploading()); // without a session every upload fails

        // 1000 characters taken from offset 1, wrapped in spaces, trim to exactly the limit, so
        // validation passes and the request reaches the backend.
        send("  " + new String(text, 1, 1000) + "  ");
        until(() -> codeText("INVALID_SESSION").equals(toast()));
        assertNull(a.getSupportFragmentManager().findFragmentByTag("Confirm"));
    }

    /** A list the backend stand-in keeps (read from the running stand-in, whichever class loader started it). */
    @SuppressWarnings("unchecked")
    private static <T> List<T> kept(String name) throws Exception {
        // System properties are shared across the JVM, so the object is reachable even when its
        // class came from another loader; that is why it is handled as Object and read by
        // reflection.
        Object share = System.getProperties().get("server.StubServer.verifyCode");
        // Reads three declared fields in turn, then makes an unchecked cast, so a wrong element
        // type fails only where an element is used.
        return (List<T>) field(field(field(share, "val$s"), "store"), name);
    }

    /**
     * getDeclaredField looks only at the object's own class, not its superclasses; setAccessible
     * allows private fields to be read.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }
}
