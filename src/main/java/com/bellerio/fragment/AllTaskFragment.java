/*
 * Lists all tasks page by page, with pull to refresh, load more and keyword search. Every trigger
 * adjusts the shared pageIndex counter and then calls doLoadTasks. doLoadTasks fetches a page on a
 * new thread and posts either the response or a ProtocolException on the EVENT_LOAD_ALL_TASK tag,
 * and the two subscribers update the list when the event arrives. pageIndex holds the next page to
 * request, and a result is dropped if the counter moved while it was loading. reloadTasks lets
 * other code restart from page 1 through the event bus.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ProjectActivity;
import com.bellerio.adapter.TaskAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.response.task.SearchTaskResponse;
import com.bellerio.business.service.ProjectService;
import com.bellerio.config.Configure;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.search.SearchBar;
import com.bellerio.widget.titlebar.TitleBar;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AllTaskFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        SearchBar.OnSearchListener, XListView.IXListViewListener {
    private static final String EVENT_LOAD_ALL_TASK = "load_all_task";
    private static final String EVENT_LOAD_ALL_TASK_AGAIN = "load_all_task_again";
    private LoadView loadView;
    private AlertView alertView;
    private TextView tvEmpty;
    private XListView listView;
    private TaskAdapter adapter;
    /**
     * The next page to request, shared between the UI thread and the loader threads, which is why
     * it is atomic; it is 2 right after page 1 was requested.
     */
    private AtomicInteger pageIndex;
    /**
     * The current search text, set to "" on creation and after a cancelled search.
     */
    private String keywords;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        keywords = "";
        pageIndex = new AtomicInteger(1);

        View pageView = inflater.inflate(R.layout.fragment_all_task, container, false);
        TitleBar titleBar = (TitleBar) pageView.findViewById(R.id.tbar_task);
        titleBar.setBottomBorderSize(0);
        titleBar.setLeftButtonVisibility(View.INVISIBLE);
        titleBar.setText(R.string.all_task);
        titleBar.setVisibility(View.GONE);
        SearchBar searchBar = (SearchBar) pageView.findViewById(R.id.sb_task);
        searchBar.setOnSearchListener(this);
        alertView = AlertView.create(getActivity());
        loadView = LoadView.create(getActivity());

        adapter = new TaskAdapter(getActivity());
        tvEmpty = (TextView) pageView.findViewById(R.id.tv_task_empty);
        listView = (XListView) pageView.findViewById(R.id.lv_container);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        // Shows the last refresh time stored under KEY_TASK_REFRESH_TIME; onLoadProjectsOK stores
        // a new one when page 1 arrives.
        listView.setRefreshTime(UIUtil.getLastRefreshTime(getActivity(), Configure.KEY_TASK_REFRESH_TIME));
        listView.startRefresh();

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is one less than the list position, so position 1 maps to task 0; a
        // null entry is ignored.
        ComplexTask complex = adapter.getProject(position - 1);
        if (complex != null) {
            Task task = complex.getTask();
            ProjectActivity.doGotoTaskDetailActivity(getActivity(), task.getId());
        }
    }

    @Override
    public void onRefresh() {
        pageIndex.set(1);
        doLoadTasks();
    }

    @Override
    public void onLoadMore() {
        // Nothing is reset here: the page number comes from the counter that the previous load
        // advanced.
        doLoadTasks();
    }

    @Override
    public void onSearchToggle(String text) {
        // Empty text and a repeat of the current keywords are ignored, so searching the same words
        // twice does not reload.
        if (!StringUtil.isEmpty(text) && !text.equals(keywords)) {
            keywords = text;
            pageIndex.set(1);
            loadView.show();

            doLoadTasks();
        }
    }

    @Override
    public void onSearchCancel(String text) {
        // Cancelling always clears the filter and reloads from page 1, even if no search was
        // active.
        keywords = "";
        pageIndex.set(1);
        loadView.show();

        doLoadTasks();
    }

    public static void reloadTasks() {
        // Posts an empty string on the reload tag, which reaches onLoadTasksAgain in any instance
        // registered with the default bus.
        EventBus.getDefault().post("", EVENT_LOAD_ALL_TASK_AGAIN);
    }

    @Subscriber(tag = EVENT_LOAD_ALL_TASK_AGAIN)
    public void onLoadTasksAgain(String text) {
        pageIndex.set(1);

        doLoadTasks();
    }

    private void doLoadTasks() {
        // Each call starts its own thread, so a refresh, a search and a load more can overlap; the
        // counter check below decides which result is shown.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ProjectService projectService = new ProjectService();
                // getAndAdd returns the page to fetch and advances the counter before the
                // request. After requesting page 1 the counter is 2; a failed request steps
                // it back so the same page is requested again.
                final int page = pageIndex.getAndAdd(1);
                try {
                    SearchTaskResponse result = projectService.getProjects(page, keywords);
                    // Results and errors share one tag. Each is delivered to the subscriber whose
                    // parameter type matches what was posted.
                    // A reset or a newer request since this one started makes this result stale.
                    if (pageIndex.get() == page + 1) {
                        EventBus.getDefault().post(result, EVENT_LOAD_ALL_TASK);
                    }
                } catch (ProtocolException e) {
                    // The counter steps back only if no other load moved it in the meantime; the
                    // error is posted either way.
                    pageIndex.compareAndSet(page + 1, page);
                    EventBus.getDefault().post(e, EVENT_LOAD_ALL_TASK);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_ALL_TASK)
    private void onLoadProjectsOK(SearchTaskResponse result) {
        ComplexTask[] items = result.getTasks();
        Page page = result.getPage();

        // A counter of 2 means the delivered result is page 1, so the list is replaced, scrolled
        // to the top and the refresh time is saved; a page 2 result arrives with the counter at 3
        // and is appended.
        if (pageIndex.get() == 2) {
            adapter.setList(items);
            adapter.notifyDataSetChanged();

            listView.setSelection(0);
            listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), Configure.KEY_TASK_REFRESH_TIME));
            // Until a first page arrives no empty view is attached, so the empty text cannot show
            // while the initial load is running.
            listView.setEmptyView(tvEmpty);
        } else {
            adapter.addList(items);
            adapter.notifyDataSetChanged();
        }

        // Load more is offered only while the server reports further pages.
        if (page.hasMore()) {
            listView.setPullLoadEnable(true);
        } else {
            listView.setPullLoadEnable(false);
        }
        listView.stopRefresh();
        listView.stopLoadMore();
        loadView.hide();
    }

    @Subscriber(tag = EVENT_LOAD_ALL_TASK)
    private void onLoadProjectsFail(ProtocolException e) {
        // Both indicators are stopped because the failure may come from either a refresh or a load
        // more; the message is looked up from the error code.
        listView.stopLoadMore();
        listView.stopRefresh();

        String text = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(text);
        loadView.hide();
    }
}
