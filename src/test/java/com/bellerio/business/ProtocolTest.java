/*
 * Tests how Form.toString encodes request bodies and how BaseDao turns replies into typed objects
 * or ProtocolException. A URL stream handler factory, installed once per JVM, routes the "biztest"
 * scheme to Reply, a fake HTTPS connection that serves the biz.reply system property as the
 * response body. call() sets that property and then sends PingForm through BaseDao.getObject.
 * Because every request reads the one shared property, calls must run one at a time. failure()
 * turns an expected ProtocolException into "code:message" text, and the last test feeds nested
 * JSON straight to BaseDao.parse.
 */
package com.bellerio.business;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.task.ApplyForm;
import com.bellerio.business.form.user.LoginForm;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.disscuss.CommentListResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.response.user.LoginResponse;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.HashSet;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Requests as Form.toString writes them, and replies as BaseDao reads them. Replies come from a
 * local "biztest:" connection that answers with the text in the system property biz.reply.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ProtocolTest {

    /**
     * Its host uses the biztest scheme, so every request goes to the fake handler; page gives the
     * body one field to encode.
     */
    static class PingForm extends Form {
        private int page = 1;

        @Override
        public String getHost() {
            return "biztest://backend/ping.do";
        }
    }

    /**
     * Stands in for the network: connect and disconnect do nothing, and the request body is
     * written into a fresh buffer that is then dropped.
     */
    static class Reply extends HttpsURLConnection {
        Reply(URL url) {
            super(url);
        }

        @Override public void connect() { }
        @Override public void disconnect() { }
        @Override public boolean usingProxy() { return false; }
        @Override public String getCipherSuite() { return null; }
        @Override public Certificate[] getLocalCertificates() { return null; }
        @Override public Certificate[] getServerCertificates() { return null; }
        @Override public OutputStream getOutputStream() { return new ByteArrayOutputStream(); }

        @Override
        public InputStream getInputStream() {
            // biz.reply must be set before this read; if it is unset, getProperty returns null and
            // getBytes throws NullPointerException.
            return new ByteArrayInputStream(System.getProperty("biz.reply").getBytes());
        }
    }

    @BeforeClass
    public static void replies() {
        try {
            // The JDK allows this factory to be set only once per JVM, and a second call throws an
            // Error, which is caught below.
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    // Returning null for every other protocol leaves the JDK's default handlers in
                    // place for http, file and the rest.
                    return !"biztest".equals(protocol) ? null : new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL url) {
                            return new Reply(url);
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this class; it reads the same property
        }
    }

    /**
     * The reply is set first because the fake connection reads it only when BaseDao opens the
     * stream.
     */
    private static <T> T call(String reply, Class<T> type) {
        System.setProperty("biz.reply", reply);
        return new BaseDao().getObject(new PingForm(), type);
    }

    /**
     * Returns the exception's code and message joined by a colon; the return after fail() is never
     * reached.
     */
    private static String failure(String reply) {
        try {
            call(reply, Object.class);
        } catch (ProtocolException e) {
            return e.getCode() + ":" + e.getMessage();
        }
        fail("no error for " + reply);
        return null;
    }

    @Test
    public void formsAreUrlEncodedUnderTheirKeys() {
        LoginForm login = new LoginForm();
        // The expected pairs show the account going out as loginId, URL form encoding turning a
        // space into "+" and "@" into "%40", and rememberMe defaulting to 0. They are compared as
        // sets so that pair order does not matter.
        login.setAccount("a b@c.d");
        login.setPassword("p&w=1");
        assertEquals(new HashSet<>(Arrays.asList("loginId=a+b%40c.d", "password=p%26w%3D1", "rememberMe=0")),
                new HashSet<>(Arrays.asList(login.toString().split("&"))));

        // A null Integer budget is left out; the phone goes out as mobilephone.
        ApplyForm apply = new ApplyForm();
        apply.setProjectId(7);
        apply.setPhone("13800000000");
        String body = apply.toString();
        assertTrue(body, body.contains("projectId=7") && body.contains("mobilephone=13800000000"));
        // budget and reason were never set, so neither key may appear in the body.
        assertTrue(body, !body.contains("budget=") && !body.contains("reason="));
    }

    @Test
    public void envelopeErrorsCarryTheirCodes() {
        // A body that is not JSON, or JSON without a code, is expected to fail as
        // L_ERROR_PROTOCOL. An S_OK reply with no data fails with the message "data is null", and
        // any other code carries the server's msg.
        assertTrue(failure("<html>busy</html>").startsWith("L_ERROR_PROTOCOL:"));
        assertTrue(failure("{\"msg\":\"no code\",\"data\":{}}").startsWith("L_ERROR_PROTOCOL:"));
        assertEquals("S_OK:data is null", failure("{\"code\":\"S_OK\",\"msg\":\"ok\"}"));
        assertEquals("INVALID_SESSION:login again", failure("{\"code\":\"INVALID_SESSION\",\"msg\":\"login again\",\"data\":{}}"));

        // The lower-case "s_ok" is accepted as success. The string orgId "9" becomes int 9,
        // mobilephone fills phone, and the avatar file name becomes a full logo URL.
        LoginResponse response = call("{\"code\":\"s_ok\",\"data\":{\"cookie\":\"sid1\",\"user\":"
                + "{\"userId\":5,\"name\":\"Ann\",\"email\":\"a@b.c\",\"mobilephone\":\"139\",\"avatar\":\"k.png\",\"orgId\":\"9\"}}}",
                LoginResponse.class);
        assertEquals("sid1", response.getCookie());
        assertEquals(5, response.getUser().getId());
        assertEquals(9, response.getUser().getOrgId());
        assertEquals("139", response.getUser().getPhone());
        assertEquals("http://fs-rs.platform.example/k.png", response.getUser().getLogoUrl());
    }

    @Test
    public void nestedObjectsAndArraysAreFilled() throws Exception {
        BaseDao dao = new BaseDao();
        // The project object fills getTask(), and payment and inviteEndTime are read as long
        // values. The two attachments take their ids from different keys, 8 from
        // experienceProjectAttachmentId and 9 from alySourceId. The first counts as an image for
        // its .png name.
        TaskInfoResponse info = dao.parse(new JSONObject("{\"project\":{\"projectId\":3,\"name\":\"Hall\",\"status\":1,"
                + "\"payment\":120000,\"inviteEndTime\":1500000000000},\"user\":{\"userId\":2},\"org\":{\"orgId\":4,"
                + "\"homePage\":\"h.example\",\"isIdentification\":1},\"attachments\":[{\"experienceProjectAttachmentId\":8,"
                + "\"alyId\":\"x.png\"},{\"alySourceId\":9}],\"categories\":[{\"id\":1,\"name\":\"Villa\"},{\"id\":2,\"name\":\"Park\"}]}"),
                TaskInfoResponse.class);
        assertEquals(3, info.getTask().getId());
        assertEquals(120000L, info.getTask().getPayment());
        assertEquals(1500000000000L, info.getTask().getInviteEndTime());
        assertEquals(2, info.getUser().getId());
        assertEquals("h.example", info.getOrg().getHomePage());
        assertTrue(info.getOrg().checkIdentify());
        assertEquals(8, info.getAttachments()[0].getId());
        assertTrue(info.getAttachments()[0].isImage());
        assertEquals(9, info.getAttachments()[1].getId());
        // getNames joins category names with a comma and no space.
        assertEquals("Villa,Park", com.bellerio.business.model.Category.getNames(info.getCategories()));

        // posts fills getComments() and systemTime fills getServerTime(). A reply's parentQaId
        // becomes its parentCommentId, and the top-level post is expected to report itself as a
        // question.
        CommentListResponse list = dao.parse(new JSONObject("{\"systemTime\":10,\"posts\":[{\"post\":{\"projectQaId\":1},"
                + "\"replies\":[{\"post\":{\"projectQaId\":2,\"parentQaId\":1},\"fromUser\":{\"name\":\"Bo\"}}]}]}"),
                CommentListResponse.class);
        ComplexComment reply = list.getComments()[0].getReplies()[0];
        assertEquals(10L, list.getServerTime());
        assertTrue(list.getComments()[0].getComment().isQuestion());
        assertEquals("Bo", reply.getFromUser().getName());
        assertEquals(1, reply.getComment().getParentCommentId());
    }
}
