package com.bellerio.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.TaskService;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.bellerio.TestSupport.until;
import static org.robolectric.Shadows.shadowOf;

/** What the home, task and applicant tests share. */
abstract class HomeSupport extends AccountSupport {

    private final Map<Activity, ActivityController<?>> screens = new HashMap<>();

    /** As AccountSupport opens a screen, keeping it so that it can be closed before the test ends. */
    @Override
    protected <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        screens.put(c.get(), c);
        return c.get();
    }

    /** Closes a screen (its EventBus subscriptions end), as leaving it does. */
    protected void close(Activity a) {
        screens.remove(a).pause().stop().destroy();
    }

    @After
    public void closeHomeScreens() {
        for (Activity a : new ArrayList<>(screens.keySet())) {
            try {
                close(a);
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
    }

    /** Logs in on the login screen and opens the home screen it starts. */
    protected ChiefActivity home(String email, String password) {
        loginToHome(email, password);
        return open(ChiefActivity.class);
    }

    /** Opens a task the way the lists do, and waits until it has loaded. */
    protected ProjectActivity task(Activity from, int id) {
        ProjectActivity.doGotoTaskDetailActivity(from, id);
        final ProjectActivity a = follow(ProjectActivity.class);
        until(() -> a.findViewById(R.id.tv_project_status) != null);
        return a;
    }

    /** The list's own items (without the list's header and footer rows), once it shows some. */
    protected static List<Object> items(Activity a, int listId, int atLeast) {
        final ListView lv = (ListView) a.findViewById(listId);
        until(() -> lv.getAdapter() != null && wrapped(lv).getCount() >= atLeast);
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < wrapped(lv).getCount(); i++) {
            l.add(wrapped(lv).getItem(i));
        }
        return l;
    }

    /** Waits until the list has stopped refreshing (its request has answered). */
    protected void refreshed(Activity a, int listId) {
        final TextView hint = (TextView) a.findViewById(listId).findViewById(R.id.xlistview_header_hint);
        until(() -> !hint.getText().toString().equals(text(R.string.xlistview_header_hint_loading)));
    }

    private static ListAdapter wrapped(ListView lv) {
        ListAdapter adapter = lv.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /** The row view the list shows for item i (after its header row). */
    protected static View row(Activity a, int listId, int i) {
        ListView lv = (ListView) a.findViewById(listId);
        return lv.getAdapter().getView(i + lv.getHeaderViewsCount(), null, lv);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps "confirm" in the confirm dialog a fragment of the screen (or the screen) shows. */
    protected static void confirmIn(final FragmentActivity a) {
        until(() -> dialog(a) != null);
        dialog(a).getView().findViewById(R.id.tv_confirm_confirm).performClick();
    }

    private static ConfirmFragment dialog(FragmentActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("CONFIRM");
        List<Fragment> pages = a.getSupportFragmentManager().getFragments();
        for (int i = 0; f == null && pages != null && i < pages.size(); i++) {
            f = pages.get(i) == null ? null : pages.get(i).getChildFragmentManager().findFragmentByTag("CONFIRM");
        }
        return f instanceof ConfirmFragment && f.getView() != null ? (ConfirmFragment) f : null;
    }

    /** The intent the app started last, leaving it unopened. */
    protected Intent started() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** alice (leader of org 1) publishes a task closing at closeTime, as the publish screen does. */
    protected static int publish(String name, long closeTime, String attachmentIds) throws Exception {
        new UserService().login("alice@example.com", "alice123");
        return new TaskService().publishTask("13800000001", "alice@example.com", name, "Interior", "A small test task.",
                "110105", "Open plan.", "Plans.", String.valueOf(closeTime), "1 month", 50000, "Once.", attachmentIds,
                null, 1, 1, 0, null).getTask().getId();
    }

    /** The user tenders for the task through the app's service, as the apply screen does. */
    protected static void tender(String email, String password, int taskId) throws Exception {
        new UserService().login(email, password);
        new ProjectService().applyProject(taskId, "We have done this kind of work before.", "13800000009", email);
    }
}
