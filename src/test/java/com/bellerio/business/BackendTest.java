package com.bellerio.business;

import android.app.Activity;

import com.bellerio.TestSupport;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.service.NotifyService;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieHandler;
import java.net.CookieManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The services reach the backend stand-in through HttpUtil, with the app's cookie store. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Test
    public void loginKeepsTheSessionForTheOtherHosts() {
        TestSupport.server();
        try {
            new NotifyService().count();
            fail("no session yet");
        } catch (ProtocolException e) {
            assertEquals("INVALID_SESSION", e.getCode());
        }
        try {
            new UserService().login("alice@example.com", "wrong-password");
            fail("wrong password");
        } catch (ProtocolException e) {
            assertEquals("PASSWORD_ERROR", e.getCode());
        }
        User alice = new UserService().login("alice@example.com", "alice123");
        assertEquals("alice@example.com", alice.getEmail());

        assertTrue(new OrgService().search(1, "Studio", null).getOrgs()[0].getName().contains("Studio"));
        assertTrue(new ProjectService().getProjects(1, null).getPage().getTotal() >= 5);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        assertTrue(new NotifyService().list(activity, 1).getMessages().length > 0);
    }
}
