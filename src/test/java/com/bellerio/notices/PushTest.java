/*
 * Drives the app's push receiver under Robolectric and checks which of its two outputs appears: a
 * posted notification, read from the shadow NotificationManager, or "notice" and "comment"
 * broadcasts, read from the shadow application. Each test first sets whether the app's process
 * looks foregrounded by installing a single fake process entry, and may lock input through the
 * shadow KeyguardManager, so these states must be set before pushing. Every push idles the main
 * looper, so the receiver has already run when the assertions read its effects.
 */
package com.bellerio.notices;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.bellerio.activity.StartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** I3 a push message: a notification while the app is away or the screen locked, else broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A catalogType 3 push whose extension field is itself a JSON string, hence the double
     * escaping; it carries project id 1, the parent question text and the sender's avatar, which
     * the foreground test expects back as the comment broadcast's task_id, content and icon.
     */
    private static final String REPLY = "{\"catalogType\":3,\"content\":\"Dave answered you.\",\"extension\":"
            + "\"{\\\"project\\\":{\\\"projectId\\\":1},\\\"parentQa\\\":{\\\"content\\\":\\\"Kept?\\\"},"
            + "\\\"fromUser\\\":{\\\"avatar\\\":\\\"a.png\\\"}}\"}";

    /**
     * Sends an explicit broadcast limited to the app's package, with action code 10001 and the
     * payload as UTF-8 bytes; idling the main looper afterwards delivers it before the caller
     * looks at any results.
     */
    private void push(String payload) {
        app.sendBroadcast(new Intent("com.bellerio.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the last notification posted, or null if none has been posted yet; after a push that
     * posts nothing, this still returns the earlier one.
     */
    private Notification shown() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Flattens the recorded broadcasts into strings so a whole sequence can be compared with one
     * equals, for example "notice 3" or "comment 1 Kept? a.png"; other actions are skipped and a
     * missing int extra reads as 0.
     */
    private List<String> broadcasts() {
        List<String> l = new ArrayList<>();
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("notice".equals(i.getAction())) {
                l.add("notice " + i.getIntExtra("catelog", 0));
            } else if ("comment".equals(i.getAction())) {
                l.add("comment " + i.getIntExtra("task_id", 0) + " " + i.getStringExtra("content") + " "
                        + i.getStringExtra("icon"));
            }
        }
        return l;
    }

    /**
     * Replaces the process list with this app's process alone, at FOREGROUND or CACHED importance,
     * so the receiver's foreground check sees the state chosen.
     */
    private void inForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(app.getPackageName(),
                Process.myPid(), null);
        me.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
                Collections.singletonList(me));
    }

    @Test
    public void inTheBackgroundAPushShowsANotificationThatOpensTheApp() {
        inForeground(false);
        // A payload without a catalogType posts no notification, even in the background.
        push("{\"content\":\"No catalog.\"}");
        assertNull(shown());
        push(REPLY);
        Notification n = shown();
        assertEquals("Dave answered you.", shadowOf(n).getContentText().toString());
        // The notification opens the startup activity and hands it the push's catalog type, 3, as
        // from_push.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(StartupActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(3, open.getIntExtra("from_push", 0));
        assertTrue(broadcasts().isEmpty());
    }

    @Test
    public void inTheForegroundAPushIsBroadcastUnlessTheScreenIsLocked() {
        inForeground(true);
        // In the foreground the reply posts nothing and instead broadcasts a notice followed by a
        // comment built from the extension's nested fields.
        push(REPLY);
        assertNull(shown());
        assertEquals(java.util.Arrays.asList("notice 3", "comment 1 Kept? a.png"), broadcasts());
        // A catalog type 1 push without an extension adds only a notice broadcast, the third one
        // recorded.
        push("{\"catalogType\":1,\"content\":\"You lead the studio now.\"}");
        assertEquals("notice 1", broadcasts().get(2));
        assertEquals(3, broadcasts().size());

        // With input restricted, as on a locked screen, the same push posts a notification even
        // though the app is foregrounded, and the broadcast count stays at 3.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
        push(REPLY);
        assertEquals("Dave answered you.", shadowOf(shown()).getContentText().toString());
        assertEquals(3, broadcasts().size());
    }
}
