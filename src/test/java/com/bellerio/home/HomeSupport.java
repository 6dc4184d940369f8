package com.bellerio.home;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.account.AccountSupport;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;

import static com.bellerio.TestSupport.until;

/** What the home, task and applicant tests share. */
abstract class HomeSupport extends AccountSupport {

    /** Opens a task the way the lists do, and waits until it has loaded. */
    protected ProjectActivity task(Activity from, int id) {
        ProjectActivity.doGotoTaskDetailActivity(from, id);
        final ProjectActivity a = follow(ProjectActivity.class);
        until(() -> a.findViewById(R.id.tv_project_status) != null);
        return a;
    }

    /** Waits until the list has stopped refreshing (its request has answered). */
    protected void refreshed(Activity a, int listId) {
        final TextView hint = (TextView) a.findViewById(listId).findViewById(R.id.xlistview_header_hint);
        until(() -> !hint.getText().toString().equals(text(R.string.xlistview_header_hint_loading)));
    }

    /** The row view the list shows for item i (after its header row). */
    protected static View row(Activity a, int listId, int i) {
        return row((AdapterView<?>) a.findViewById(listId), i);
    }

    /** The user tenders for the task through the app's service, as the apply screen does. */
    protected static void tender(String email, String password, int taskId) {
        new UserService().login(email, password);
        new ProjectService().applyProject(taskId, "We have done this kind of work before.", "13800000009", email);
    }
}
