/*
 * Lists the tasks the logged-in user has applied to, with pull-to-refresh and page-by-page
 * loading, and opens a task's detail on tap. onCreateView needs a stored user; without one it
 * shows an error, calls fireException and exits to the login screen, returning no view. Loads run
 * on new threads and post either a result or a ProtocolException under one tag. pageIndex holds
 * the next page, and its value when a result arrives decides whether rows are replaced (first
 * page) or appended. reloadMyProjects posts an event that restarts every registered instance from
 * page 1.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bellerio.R;
import com.bellerio.activity.BaseActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.adapter.TaskAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.response.task.AppliedTaskResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AppliedTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String EVENT_MINE_CHANGE = "my_project_change";
    private static final String EVENT_LOAD_APPLIED = "load_tasks_i_applied";

    private TaskAdapter adapter;
    private AlertView alertView;
    private AtomicInteger pageIndex;
    private XListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        View ll = null;
        // The counter and alert are created before the user check, so they exist even on the early
        // return.
        pageIndex = new AtomicInteger(1);
        alertView = AlertView.create(getActivity());

        UserService userService = new UserService();
        User user = userService.obtainUser(getLiteOrm());
        if (null == user) {
            alertView.show(R.string.tips_for_error);
            BaseActivity.fireException(getActivity());
            BaseActivity.doExistApplication(getActivity(), LoginActivity.class);
            // The early return gives a null view, so none of the list fields are set.
            return ll;
        }

        ll = inflater.inflate(R.layout.fragment_applied_task, container, false);

        adapter = new TaskAdapter(getActivity());

        listView = (XListView) ll.findViewById(R.id.lv_applied_task_container);
        listView.setXListViewListener(this);
        // Load-more stays off until a loaded page reports more rows.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // The displayed refresh time is read from the value stored under
        // "applied_task_refresh_time", which the handlers update after a first-page load or
        // failure.
        listView.setRefreshTime(UIUtil.getLastRefreshTime(getActivity(), "applied_task_refresh_time"));
        listView.startRefresh();
        listView.setEmptyView(ll.findViewById(R.id.tv_applied_task_empty));

        return ll;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is shifted down by one before asking the adapter, so list position 1 maps
        // to the first task.
        ComplexTask complex = adapter.getProject(position - 1);
        if (complex != null) {
            Task task = complex.getTask();
            ProjectActivity.doGotoTaskDetailActivity(getActivity(), task.getId());
        }
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes the next result arrive with the counter at 2, which the success
        // handler treats as a first page and uses to replace the rows.
        pageIndex.set(1);
        doLoadAppliedTasks();
    }

    @Override
    public void onLoadMore() {
        doLoadAppliedTasks();
    }

    public static void reloadMyProjects() {
        EventBus.getDefault().post("", EVENT_MINE_CHANGE);
    }

    @Subscriber(tag = EVENT_MINE_CHANGE)
    public void onProjectChanged(String text) {
        pageIndex.set(1);
        doLoadAppliedTasks();
    }

    private void doLoadAppliedTasks() {
        // Takes the page to request and advances the counter for the next load.
        final int page = pageIndex.getAndAdd(1);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProjectService service = new ProjectService();
                try {
                    AppliedTaskResponse result = service.appliedTasks(page);
                    // A reset or a newer request since this one started makes this result stale.
                    if (pageIndex.get() == page + 1) {
                        EventBus.getDefault().post(result, EVENT_LOAD_APPLIED);
                    }
                } catch (ProtocolException e) {
                    // The failed page is requested again by the next load.
                    pageIndex.compareAndSet(page + 1, page);
                    EventBus.getDefault().post(e, EVENT_LOAD_APPLIED);
                }
            }
        }).start();
    }

    /**
     * A null response is ignored, which leaves the refresh and load-more indicators running.
     */
    @Subscriber(tag = EVENT_LOAD_APPLIED)
    private void onLoadProjectsOK(AppliedTaskResponse tasks) {
        if (tasks != null) {
            ComplexTask[] result = tasks.getTasks();
            // A counter of 2 means page 1 was just loaded, so rows are replaced and a new refresh
            // time is saved. Page 2 arriving with the counter at 3 is appended instead.
            if (pageIndex.get() == 2) {
                adapter.setList(result);
                listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "applied_task_refresh_time"));
            } else {
                adapter.addList(result);
            }
            adapter.notifyDataSetChanged();
            Page page = tasks.getPage();
            // A missing page object is treated like a last page, and load-more is turned off.
            if (page != null && page.hasMore()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }

            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Subscriber(tag = EVENT_LOAD_APPLIED)
    private void onLoadProjectsFail(ProtocolException e) {
        // After the rollback, a counter of 1 means page 1 failed, and the refresh time is still
        // stamped.
        if (pageIndex.get() == 1) {
            listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "applied_task_refresh_time"));
        }
        listView.stopRefresh();
        listView.stopLoadMore();

        // Failures with this code produce no alert; every other code is mapped to a message and
        // shown.
        if (!"PROJECT_ONLY_ORG_MEMBER_CAN_TENDER".equals(e.getCode())) {
            String msg = MaqvApplication.getErrMsg(getActivity(), e.getCode());
            alertView.show(msg);
        }
    }
}
