package com.bellerio.orgs;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.TextView;

import com.bellerio.TestSupport;
import com.bellerio.account.AccountSupport;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.users.ShadowPlatformDependent;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the organisation tests share, on top of the account tests' helpers. */
@Config(instrumentedPackages = "rx.internal.util", shadows = ShadowPlatformDependent.class)
public abstract class OrgsSupport extends AccountSupport {

    /** A fresh user who founds an org of that name on registering; the session is theirs. */
    protected static User newLeader(String orgName) throws Exception {
        String n = String.valueOf(100000000L + (System.nanoTime() / 1000) % 900000000L).substring(1);
        UserService service = new UserService();
        service.queryVerifyCode("137" + n);
        return service.register("137" + n, TestSupport.server().verifyCode("137" + n), "o" + n + "@example.com",
                "first-pass1", "Leader " + n, 1, "", orgName);
    }

    protected static Org org(int id) {
        return new OrgService().getOrg(id);
    }

    /** Opens the screen that a start method, called from a plain screen, starts. */
    protected <T extends Activity> T start(Consumer<Activity> starter, Class<T> type) {
        starter.accept(Robolectric.buildActivity(Activity.class).setup().get());
        return follow(type);
    }

    protected static void edit(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The text of a view, "" while there is none. */
    protected static String textOf(View root, int id) {
        TextView view = (TextView) root.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The items of a list or grid, headers and footers left out. */
    protected static <T> List<T> items(AbsListView list, Class<T> type) {
        List<T> l = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                l.add(type.cast(adapter.getItem(i)));
            }
        }
        return l;
    }

    /** Lets posted work and a layout pass run. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Taps the shown row of a list or grid with a text that contains the given one. */
    protected static void tap(AbsListView list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    protected static View row(ViewGroup list, String text) {
        settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        fail("no row with " + text);
        return null;
    }

    protected static boolean holds(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (holds(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
