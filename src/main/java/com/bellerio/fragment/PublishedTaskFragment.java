/*
 * Shows the signed-in user's published tasks in a pull-to-refresh list that loads page by page.
 * Refresh, load-more and the static project-change broadcast all go through doLoadPublishedTasks.
 * That method fetches one page on a new thread and posts either the response or the
 * ProtocolException under one EventBus tag, and the handler is picked by the posted type. The
 * AtomicInteger pageIndex is shared by the worker and the handlers: it holds the next page to
 * request. So after a load, a value of 2 means the first page has just arrived.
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
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.PublishedTaskAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.response.task.PublishedTaskResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the list's item-click, refresh/load-more and publisher-tap listener, so every user
 * action on the list arrives here.
 */
public class PublishedTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        XListView.IXListViewListener, PublishedTaskAdapter.OnPublisherSelectedListener {
    private static final String EVENT_LOAD_PUBLISHED = "load_tasks_i_published";
    private static final String EVENT_MINE_CHANGE = "my_project_change";

    private XListView listView;
    private PublishedTaskAdapter adapter;
    private AlertView alertView;

    /**
     * Next page number to request, starting at 1; the worker advances it and steps it back on
     * failure.
     */
    private AtomicInteger pageIndex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");

        alertView = AlertView.create(getActivity());

        UserService userService = new UserService();
        User user = userService.obtainUser(getLiteOrm());
        // Without a stored user the page cannot load, so it shows an error, leaves for the login
        // screen and returns no view.
        if (user == null) {
            alertView.show(R.string.tips_for_error);
            BaseActivity.fireException(getActivity());
            BaseActivity.doExistApplication(getActivity(), LoginActivity.class);
            return null;
        }

        pageIndex = new AtomicInteger(1);

        View pageView = inflater.inflate(R.layout.fragment_published_task, container, false);

        adapter = new PublishedTaskAdapter(getActivity());
        adapter.setOnPublisherSelectedListener(this);

        listView = (XListView) pageView.findViewById(R.id.lv_published_task_container);
        listView.setXListViewListener(this);
        // Load-more stays off until a loaded page reports that more pages exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        // The same preference key is written again after the first page loads or fails, so this
        // shows the time of the last first-page load.
        listView.setRefreshTime(UIUtil.getLastRefreshTime(getActivity(), "published_task_refresh_time"));
        listView.startRefresh();
        listView.setEmptyView(pageView.findViewById(R.id.tv_published_task_empty));

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position, so tapping position 1 opens
        // adapter item 0; a null item is ignored.
        ComplexTask complex = adapter.getProject(position - 1);
        if (complex != null) {
            Task task = complex.getTask();
            ProjectActivity.doGotoTaskDetailActivity(getActivity(), task.getId());
        }
    }

    @Override
    public void onRefresh() {
        // Resets to page 1 so the reload replaces the list instead of appending to it.
        pageIndex.set(1);
        doLoadPublishedTasks();
    }

    @Override
    public void onLoadMore() {
        // Does not reset the counter, so it requests whatever page follows the last successful
        // one.
        doLoadPublishedTasks();
    }

    @Override
    public void onPublisherSelected(User author) {
        if (author != null) UserDetailActivity.doGotoDetailActivity(getActivity(), author.getId());
    }

    /**
     * Lets other screens ask any live instance to reload from page 1; the posted string is only a
     * payload and the handler ignores it.
     */
    public static void reloadMyProjects() {
        EventBus.getDefault().post("", EVENT_MINE_CHANGE);
    }

    @Subscriber(tag = EVENT_MINE_CHANGE)
    public void onProjectChanged(String event) {
        pageIndex.set(1);
        doLoadPublishedTasks();
    }

    private void doLoadPublishedTasks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProjectService service = new ProjectService();
                // Requests the current page and advances the counter in one step. A refresh
                // sends page 1 and leaves the counter at 2; a failure steps it back.
                final int page = pageIndex.getAndAdd(1);
                try {
                    PublishedTaskResponse response = service.pubulishedTasks(page);
                    // A reset or a newer request since this one started makes this result stale.
                    if (pageIndex.get() == page + 1) {
                        EventBus.getDefault().post(response, EVENT_LOAD_PUBLISHED);
                    }
                } catch (ProtocolException e) {
                    pageIndex.compareAndSet(page + 1, page);
                    EventBus.getDefault().post(e, EVENT_LOAD_PUBLISHED);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_PUBLISHED)
    private void onLoadProjectsOK(PublishedTaskResponse response) {
        if (response != null) {
            ComplexTask[] tasks = response.getTasks();
            // The counter reads 2 only after page 1 was requested, so the first page replaces the
            // adapter's contents and records the refresh time. Later pages append: a load of page
            // 2 leaves the counter at 3.
            if (pageIndex.get() == 2) {
                adapter.setList(tasks);
                listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "published_task_refresh_time"));
            } else {
                adapter.addList(tasks);
            }

            adapter.notifyDataSetChanged();

            Page page = response.getPage();
            // Load-more is enabled only when the response carries page info that reports more
            // pages; a missing page object turns it off.
            if (page != null && page.hasMore()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Subscriber(tag = EVENT_LOAD_PUBLISHED)
    private void onLoadProjectsFail(ProtocolException e) {
        // A failed first page still records the refresh time, the same as a successful one. The
        // worker has stepped the counter back, so 1 marks it.
        if (pageIndex.get() == 1) {
            listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "published_task_refresh_time"));
        }

        listView.stopRefresh();
        listView.stopLoadMore();

        // Maps the protocol error code to a user-facing message.
        String errMsg = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(errMsg);
    }
}
