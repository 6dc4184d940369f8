/*
 * Exercises the task lists on the home screen: the all-tasks list with search, paging through the
 * list footer and pull refresh, the published-tasks list under the team tab, and the applied-tasks
 * list for users with and without an org. List contents are read through items(...) and turned
 * into task names by names, which casts each item to ComplexTask.
 */
package com.bellerio.home;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.bellerio.R;
import com.bellerio.activity.ChiefActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.widget.xlistview.XListView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static com.bellerio.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** B1 browse and search all tasks, B6 my org's published tasks, B7 tasks I applied to; the home screen. */
public class TaskListTest extends HomeSupport {

    /**
     * Keeps the list order and takes each item's task name. An item that is not a ComplexTask
     * throws ClassCastException.
     */
    private static List<String> names(List<Object> items) {
        List<String> l = new ArrayList<>();
        for (Object o : items) {
            l.add(((ComplexTask) o).getTask().getName());
        }
        return l;
    }

    @Test
    public void searchLoadMoreRefreshAndOpenATask() throws Exception {
        // The nanoTime suffix makes the search key match only the 21 tasks published here. That is
        // one more than the 20 the list shows at first, so exactly one task is left for the footer
        // to load.
        String key = "Kestrel" + System.nanoTime();
        for (int i = 1; i <= 21; i++) {
            publish(key + " hall " + i, System.currentTimeMillis() + 86400000L, null, 1, 0);
        }
        ChiefActivity home = home("bob@example.com", "bob12345");
        assertEquals(20, items(home, R.id.lv_container, 20).size());

        home.findViewById(R.id.tv_search).performClick();
        EditText search = (EditText) home.findViewById(R.id.edt_search);
        search.setText(key);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls until the view tagged loadView is no longer visible, so the search results have
        // replaced the first list before they are read.
        until(() -> home.findViewById(android.R.id.content).findViewWithTag("loadView").getVisibility() != View.VISIBLE);
        // Results come newest first. Of halls 1 to 21, index 19 holds hall 2, and the footer click
        // then appends hall 1 at index 20.
        assertEquals(key + " hall 2", names(items(home, R.id.lv_container, 20)).get(19));

        home.findViewById(R.id.xlistview_footer_content).performClick();
        assertEquals(key + " hall 1", names(items(home, R.id.lv_container, 21)).get(20));
        ((XListView) home.findViewById(R.id.lv_container)).startRefresh();
        until(() -> items(home, R.id.lv_container, 0).size() == 20);

        ListView lv = (ListView) home.findViewById(R.id.lv_container);
        // Position 1 opens hall 21, the newest item, so the click positions count a row ahead of
        // the first task.
        lv.performItemClick(null, 1, 1);
        ProjectActivity task = follow(ProjectActivity.class);
        until(() -> textOf(task, R.id.tv_header_title).equals(key + " hall 21"));
    }

    @Test
    public void myOrgsPublishedTasksOpenTheirPublisherAndBackAsksFirst() {
        ChiefActivity home = home("alice@example.com", "alice123");
        // The team tab lists this account's org's tasks: both seeded ones appear, and a task of
        // another org does not.
        home.findViewById(R.id.rbtn_chief_team).performClick();
        List<String> published = names(items(home, R.id.lv_published_task_container, 2));
        assertTrue(published.contains("Riverside library renovation") && published.contains("Office lobby lighting"));
        assertTrue(!published.contains("Cafe interior refresh"));

        // Tapping the publisher area of the first row starts UserDetailActivity.
        row(home, R.id.lv_published_task_container, 0).findViewById(R.id.lly_item_published_task_publisher).performClick();
        assertEquals(UserDetailActivity.class.getName(), started().getComponent().getClassName());

        // Back on the home raises a confirmation; the activity is finishing only after confirm.
        home.onBackPressed();
        confirm(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void tasksMyOrgAppliedTo() {
        ChiefActivity home = home("dave@example.com", "dave1234");
        List<String> applied = names(items(home, R.id.lv_applied_task_container, 2));
        assertTrue(applied.contains("Riverside library renovation") && applied.contains("Office lobby lighting"));
    }

    @Test
    public void withoutAnOrgTheAppliedListStaysEmptyAndSilent() {
        // This account has no org. After a refresh the applied list holds no items, and the alert
        // assertion expects an empty text.
        ChiefActivity noOrg = home("frank@example.com", "frank123");
        refreshed(noOrg, R.id.lv_applied_task_container);
        assertEquals(0, items(noOrg, R.id.lv_applied_task_container, 0).size());
        assertEquals("", alert(noOrg));
    }
}
