/*
 * Checks how NotifyService.decodeNotification turns a ComplexMessage into a MessageUI with content
 * text, layout, logo and extras. The message carries a numeric type id, a JSON content string and
 * a deal mapping. The notice helper builds the JSON envelope that BaseDao parses, so each case
 * differs only in its type and content. An unknown type is expected to decode to null content and
 * layout 0 rather than fail. The newer types are decoded through MessageUtil and are given an
 * Activity context, and MessageUtil is also tested on its own for readable text, task ids and type
 * classification.
 */
package com.bellerio.business;

import android.app.Activity;
import android.app.Application;

import com.bellerio.R;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.model.util.MessageUtil;
import com.bellerio.business.service.NotifyService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Notices decoded from their type and JSON content, as the notice list and push texts show them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NoticeTest {

    /**
     * message.id carries the notice type and content is itself a JSON string. The mapping's
     * dealStatus of 1 is what the first test expects isWaitingDeal() to report as true.
     */
    private static ComplexMessage notice(int type, String content) throws Exception {
        JSONObject json = new JSONObject().put("message", new JSONObject().put("id", type).put("content", content))
                .put("mapping", new JSONObject().put("notificationEventMappingId", 40).put("dealStatus", 1));
        return new BaseDao().parse(json, ComplexMessage.class);
    }

    @Test
    public void noticeServiceDecodesEachType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotifyService service = new NotifyService();

        // For type 5 the content text is the template filled with the inviter's name and then the
        // org's name. The extras are strings in a fixed order: inviter id, avatar expanded to a
        // full file URL, inviter name, org id, a null entry, org name, services and identification
        // flag.
        ComplexMessage invite = notice(5, "{\"inviter\":{\"userId\":3,\"name\":\"Ann\",\"avatar\":\"a.png\"},"
                + "\"org\":{\"orgId\":9,\"name\":\"Studio\",\"services\":\"Villa\",\"isIdentification\":1}}");
        ComplexMessage.MessageUI ui = service.decodeNotification(app, invite);
        assertEquals(app.getString(R.string.notice_content_005, "Ann", "Studio"), ui.getContent());
        assertEquals(R.layout.activity_notice_detail1, ui.getLayout());
        assertEquals(Arrays.asList("3", "http://fs-rs.platform.example/a.png", "Ann", "9", null, "Studio", "Villa", "1"),
                ui.getExtras());
        assertTrue(invite.getMapping().isWaitingDeal());

        // Type 9 yields only the project id as extras and uses the second detail layout.
        ui = service.decodeNotification(app, notice(9, "{\"project\":{\"projectId\":12,\"name\":\"Hall\"}}"));
        assertEquals(Arrays.asList("12"), ui.getExtras());
        assertEquals(R.layout.activity_notice_detail2, ui.getLayout());

        // When the content for type 8 carries only an org name, the logo is expected to be the
        // literal "local".
        ui = service.decodeNotification(app, notice(8, "{\"org\":{\"name\":\"Studio\"}}"));
        assertEquals("local", ui.getLogo());

        // Type 99 is unknown to the decoder, and the result still comes back, empty: null content
        // and layout 0.
        ui = service.decodeNotification(app, notice(99, "{}"));
        assertNull(ui.getContent());
        assertEquals(0, ui.getLayout());

        // The newer types are read by MessageUtil when the notice screen decodes them.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The result is the no-point tender-change template filled with the user's name and then
        // the project name, shown on the second detail layout.
        ui = service.decodeNotification(activity, notice(MessageUtil.projectTenderChange,
                "{\"user\":{\"name\":\"Bo\"},\"project\":{\"name\":\"Hall\"}}"));
        assertEquals(activity.getString(R.string.message_content_tender_changed_no_point_template, "Bo", "Hall"),
                ui.getContent());
        assertEquals(R.layout.activity_notice_detail2, ui.getLayout());
    }

    @Test
    public void messageUtilReadsTypesAndChangedFields() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // The expected text joins field labels with a comma and a space, and the three change
        // points yield only the two labels asserted.
        JSONObject changed = new JSONObject("{\"project\":{\"projectId\":12,\"name\":\"Hall\"},\"projectModifyPoints\":[1,3,40]}");
        assertEquals(activity.getString(R.string.message_content_project_changed_template, "Hall", "Name, Summary"),
                MessageUtil.getReadableContent(activity, MessageUtil.projectChange, changed));
        // getTaskId reads project.projectId from the content, giving 12 here.
        assertEquals(12, MessageUtil.getTaskId(changed));
        assertEquals(activity.getString(R.string.message_content_tender_changed_no_point_template, "Bo", "Hall"),
                MessageUtil.getReadableContent(activity, MessageUtil.projectTenderChange,
                        new JSONObject("{\"user\":{\"name\":\"Bo\"},\"project\":{\"name\":\"Hall\"}}")));
        // Type 42 has no template here, so the text falls back to the content's defaultContent
        // value.
        assertEquals("see site", MessageUtil.getReadableContent(activity, 42, new JSONObject("{\"defaultContent\":\"see site\"}")));

        // These messages are parsed with only an id, so the classification below depends on the
        // type id alone.
        Message task = new BaseDao().parse(new JSONObject("{\"id\":17}"), Message.class);
        Message question = new BaseDao().parse(new JSONObject("{\"id\":14}"), Message.class);
        Message verified = new BaseDao().parse(new JSONObject("{\"id\":8}"), Message.class);
        assertTrue(MessageUtil.isAboutTask(task) && !MessageUtil.isAboutDiscuss(task));
        assertTrue(MessageUtil.isAboutDiscuss(question) && MessageUtil.isQuestionAdd(question));
        assertTrue(MessageUtil.isAboutTeamIdentify(verified));
        // A null message is expected to be classified as not about a task rather than throw.
        assertFalse(MessageUtil.isAboutTask(verified) || MessageUtil.isAboutTask(null));
    }
}
