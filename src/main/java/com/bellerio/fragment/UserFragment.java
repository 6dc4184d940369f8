/*
 * Shows a searchable, paged list of users filtered by a keyword and an area code, and opens a
 * user's detail screen when a row is tapped. Pull-to-refresh, onLoadMore and both doReload forms
 * all feed doLoadUsers. doLoadUsers fetches on a new thread and posts the response or the
 * ProtocolException to the default EventBus under one tag for the two result subscribers.
 * pageIndex is shared between those threads: resets set it to 1, each request advances it, and the
 * subscribers read it to tell a first page from a later one. The static doReload posts under its
 * own tag and keeps the current filters.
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
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.UserAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.response.user.ComplexSearchResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class UserFragment extends BaseFragment implements AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private static final String EVENT_LOAD_USER = "load_users";
    private static final String EVENT_RELOAD_USER = "reload_users";
    /**
     * Search filters sent with every request. onCreateView clears both to empty strings, and only
     * doReload(String, String) changes them.
     */
    private String keyWord;
    private String areaCode;

    private XListView listView;
    private UserAdapter adapter;
    private TextView tvEmpty;
    private AlertView alertView;
    private LoadView loadView;

    private AtomicInteger pageIndex;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");

        keyWord = "";
        areaCode = "";

        // Next page to request; while it is 1, the next result starts a fresh list.
        pageIndex = new AtomicInteger(1);
        View pageView = inflater.inflate(R.layout.fragment_user, container, false);

        adapter = new UserAdapter(getActivity());
        tvEmpty = (TextView) pageView.findViewById(R.id.tv_user_empty);
        listView = (XListView) pageView.findViewById(R.id.lv_user_container);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setAdapter(adapter);
        listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "user_refresh_time"));
        // Nothing here calls doLoadUsers directly; the first fetch is left to the refresh that
        // startRefresh begins.
        listView.startRefresh();
        alertView = AlertView.create(getActivity());
        loadView = LoadView.create(getActivity());

        return pageView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The adapter index is one less than the list position, so list position 1 shows item 0.
        ComplexUser complex = (ComplexUser) adapter.getItem(position - 1);
        if (complex != null) {
            User user = complex.getUser();
            if (user != null) {
                UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
            }
        }
    }

    @Override
    public void onRefresh() {
        // Resetting before the fetch makes it request page 1 and marks any request still running
        // as stale.
        pageIndex.set(1);
        doLoadUsers();
    }

    @Override
    public void onLoadMore() {
        doLoadUsers();
    }

    /**
     * Being static, this lets callers without a fragment reference trigger a reload. The tag
     * string itself is the posted payload, and onReload ignores it.
     */
    public static void doReload() {
        EventBus.getDefault().post(EVENT_RELOAD_USER, EVENT_RELOAD_USER);
    }

    @Subscriber(tag = EVENT_RELOAD_USER)
    private void onReload(Object object) {
        // Reloads from page 1 with the keyword and area code already stored.
        pageIndex.set(1);
        doLoadUsers();
    }

    /**
     * Replaces both filters and starts over from page 1, so pages loaded for the old search are
     * replaced.
     */
    public void doReload(String keyword, String areaCode) {
        this.keyWord = keyword;
        this.areaCode = areaCode;
        pageIndex.set(1);
        doLoadUsers();
    }

    private void doLoadUsers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService userService = new UserService();
                // getAndAdd leaves pageIndex at 2 after a first-page request.
                final int page = pageIndex.getAndAdd(1);
                try {
                    // keyWord and areaCode are read on the worker thread when the request is made.
                    ComplexSearchResponse response = userService.complexSearch(page, keyWord, areaCode);
                    // A reset or a newer request since this one started makes this result stale.
                    if (pageIndex.get() == page + 1) {
                        // For example, page 3 is in flight (counter 4) when a refresh resets and
                        // requests page 1 (counter 2). The page-3 result then finds 2, not 4, and
                        // is dropped without a post.
                        EventBus.getDefault().post(response, EVENT_LOAD_USER);
                    }
                } catch (ProtocolException e) {
                    // A failed page is requested again next time.
                    pageIndex.compareAndSet(page + 1, page);
                    EventBus.getDefault().post(e, EVENT_LOAD_USER);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_USER)
    private void onLoadUsersOK(ComplexSearchResponse response) {
        loadView.hide();
        if (response != null) {
            ComplexUser[] users = response.getList();
            // A value of 2 means page 1 was the last request, so the list is replaced, scrolled to
            // the top, given a new refresh time and only now given its empty view. Any larger
            // value appends.
            if (pageIndex.get() == 2) {
                adapter.setList(users);
                adapter.notifyDataSetChanged();
                listView.setSelection(0);
                listView.setRefreshTime(UIUtil.setLastRefreshTime(getActivity(), "user_refresh_time"));
                listView.setEmptyView(tvEmpty);
            } else {
                adapter.addList(users);
                adapter.notifyDataSetChanged();
            }
            Page page = response.getPage();
            // A missing page description counts as no more pages and disables load-more.
            if (page != null && page.hasMore()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            // Both indicators are stopped, whichever gesture started the load.
            listView.stopRefresh();
            listView.stopLoadMore();
        }
    }

    @Subscriber(tag = EVENT_LOAD_USER)
    private void onLoadUsersFail(ProtocolException e) {
        loadView.hide();
        listView.stopRefresh();
        listView.stopLoadMore();
        // The message is looked up from the exception's code and shown in the alert.
        String text = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(text);
    }
}
