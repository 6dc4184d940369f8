/*
 * Tests the question-and-reply screen of task 1: replying under a question, copying, deleting and
 * reporting posts, scrolling to a given question, and asking a new one. Posts are created through
 * DiscussService as freshly made users, and the screen is then opened for another user. Rows are
 * found by laying out the RecyclerView on a tall fixed area and searching its child views for an
 * exact text. Row menus are reached through the application's latest PopupWindow, and reports
 * continue in an InputReportActivity opened from the started intent.
 */
package com.bellerio.notices;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.CommentActivity;
import com.bellerio.activity.InputCommentActivity;
import com.bellerio.activity.InputReportActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.service.DiscussService;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.UserService;

import org.junit.Test;

import java.time.Duration;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** G3 a task's questions and replies, G4 asking a question, H6 reporting a post. */
public class CommentTest extends NoticesSupport {

    /**
     * Every test works on the discussion of task 1.
     */
    private static final int TASK = 1;

    /** Logs in as the user and opens the task's questions. */
    private CommentActivity comments(String[] user) {
        loginToHome(user[0], user[1]);
        // comment_id is -1 here. The scrolling test passes a real question id instead.
        Intent intent = new Intent(app, CommentActivity.class).putExtra("task_id", TASK).putExtra("comment_id", -1);
        return open(CommentActivity.class, intent);
    }

    /** The list row that shows the text, once the list has it (null when it is gone). */
    private static View row(CommentActivity a, String text) {
        // First lets 400 ms of main-looper time pass. It then measures and lays out the list at
        // 1080 by 50000 pixels, so many more rows are bound as children than a screen would hold.
        // Only bound children are searched, so a row below that height reads as absent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 50000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Searches the view tree depth-first and is true if any TextView inside shows exactly the
     * text. Leaf views that are not TextViews never match.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static int position(CommentActivity a, View row) {
        // The adapter position of a bound row, used to compare the order of two rows.
        return ((RecyclerView) a.findViewById(R.id.list)).getChildAdapterPosition(row);
    }

    /** Taps the row and then the button of the menu that opens. */
    private void menu(CommentActivity a, View row, int button) {
        // The row is clicked first so the popup exists; getLatestPopupWindow then returns the one
        // just shown, and its button is clicked.
        row.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        menu.getContentView().findViewById(button).performClick();
    }

    @Test
    public void aReplyToAQuestionShowsUnderItAndTheAskerGetsANotice() {
        // The question is added right after the asker is created, and the check at the end logs in
        // as the asker to read their notices.
        String[] asker = newUser(null);
        String question = "Is there parking? " + System.nanoTime();
        new DiscussService().addDiscussQuestion(TASK, question);
        String[] replier = newUser(null);
        final CommentActivity a = comments(replier);
        until(() -> row(a, question) != null);

        row(a, question).findViewById(R.id.tv_reply).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.llyReply).getVisibility());
        final String reply = "Two spaces behind the house.";
        type(a, R.id.edtContent, reply);
        click(a, R.id.btnSend);
        until(() -> row(a, reply) != null);
        // The reply sits directly beneath its question, so its adapter position is one more.
        assertEquals(position(a, row(a, question)) + 1, position(a, row(a, reply)));
        assertEquals(View.GONE, a.findViewById(R.id.llyReply).getVisibility());

        new UserService().login(asker[0], asker[1]);
        boolean told = false;
        // Scans the asker's messages for one with id 15 whose content holds the reply text. The |=
        // keeps told true once any message matches.
        for (ComplexMessage m : new NotifyService().count().getMessages()) {
            told |= m.getMessage().getId() == 15 && m.getMessage().getContent().contains(reply);
        }
        assertTrue(told);
    }

    @Test
    public void myOwnPostsAreCopiedAndDeletedOthersReportedAndTheReportIsSent() {
        String[] asker = newUser(null);
        String question = "When does it start? " + System.nanoTime();
        ComplexComment q = new DiscussService().addDiscussQuestion(TASK, question);
        String[] me = newUser(null);
        String mine = "Mine " + System.nanoTime();
        String reply = "Reply " + System.nanoTime();
        new DiscussService().addDiscussQuestion(TASK, mine);
        // The reply is addressed to the asker's question, using the asker's id from asker[2] and
        // the question's comment id.
        new DiscussService().addDiscussReply(TASK, Integer.parseInt(asker[2]), q.getComment().getId(), reply);
        final CommentActivity a = comments(me);
        until(() -> row(a, reply) != null && row(a, mine) != null);

        // My reply: copy it, then delete it.
        menu(a, row(a, reply), R.id.btnCopy3);
        // The copy button puts the reply text into the first item of the primary clip.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(reply, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Delete in the same menu asks msg_delete_comment. After confirming, the reply row goes
        // while the question row stays.
        menu(a, row(a, reply), R.id.btnActionDelete);
        waitDialog(a, R.string.msg_delete_comment);
        confirm(a);
        until(() -> row(a, reply) == null);
        assertTrue(row(a, question) != null);

        // My question, from its own delete button.
        row(a, mine).findViewById(R.id.tv_delete).performClick();
        // A question has its own delete button, which asks with a different text,
        // msg_delete_question.
        waitDialog(a, R.string.msg_delete_question);
        confirm(a);
        until(() -> row(a, mine) == null);

        // Another's question: "more", then "report".
        assertEquals(View.GONE, row(a, question).findViewById(R.id.tv_delete).getVisibility());
        // For another user's question tv_delete is hidden, so the menu under btn_more is used.
        // Report starts an intent that carries the author's id and the question id.
        menu(a, row(a, question).findViewById(R.id.btn_more), R.id.btnActionReport);
        Intent intent = started();
        assertTrue(hasExtra(intent, asker[2]) && hasExtra(intent, q.getComment().getId()));
        final InputReportActivity report = open(InputReportActivity.class, intent);
        // An empty report is refused with report_reason_empty. Once a reason is typed, report_sent
        // is toasted, and the screen finishes only after about 300 ms more looper time.
        click(report, R.id.btn_submit_input_report);
        assertEquals(text(R.string.report_reason_empty), toast());
        type(report, R.id.edt_content_input_report, "Off topic.");
        click(report, R.id.btn_submit_input_report);
        until(() -> text(R.string.report_sent).equals(toast()));
        assertFalse(report.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(report.isFinishing());
    }

    @Test
    public void aQuestionGivenByItsIdIsBroughtIntoView() {
        String wanted = "Is the roof included? " + System.nanoTime();
        newUser(null);
        int id = new DiscussService().addDiscussQuestion(TASK, wanted).getComment().getId();
        // Twelve newer questions are added after the wanted one, so it is not among the first
        // rows; opening with its id must still bring it among the laid-out rows.
        for (int i = 0; i < 12; i++) {
            new DiscussService().addDiscussQuestion(TASK, "Later question " + i);
        }
        loginToHome(newUser(null)[0], "first-pass1");
        final CommentActivity a = open(CommentActivity.class,
                new Intent(app, CommentActivity.class).putExtra("task_id", TASK).putExtra("comment_id", id));
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.list);
        until(() -> list.getAdapter().getItemCount() > 0);
        // Extra looper time lets the screen move to the wanted item. The list is not laid out
        // here, so shows sees only the rows the screen bound by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(shows(list, wanted));
    }

    @Test
    public void aReportWithoutItsPostGoesToTheLoginScreen() {
        // Opened with no extras, the report screen toasts report_target_unknown, starts
        // LoginActivity and finishes.
        InputReportActivity report = open(InputReportActivity.class);
        assertEquals(text(R.string.report_target_unknown), toast());
        assertEquals(LoginActivity.class.getName(), next());
        assertTrue(report.isFinishing());
    }

    @Test
    public void anAskedQuestionComesFirstAndAnEmptyOneIsRefused() {
        final CommentActivity a = comments(newUser(null));
        click(a, R.id.tvCommentAdd);
        final InputCommentActivity input = follow(InputCommentActivity.class);
        // An empty submit is refused with a toast, and the input screen stays open.
        click(input, R.id.btn_submit);
        assertEquals(text(R.string.text_error_empty_comment), toast());
        assertFalse(input.isFinishing());

        final String question = "May we visit the site? " + System.nanoTime();
        type(input, R.id.edt_content, question);
        click(input, R.id.btn_submit);
        until(input::isFinishing);
        until(() -> row(a, question) != null);
        // The new question comes in at position 0, and nothing further is started after the input
        // screen closes.
        assertEquals(0, position(a, row(a, question)));
        assertNull(next());
    }
}
