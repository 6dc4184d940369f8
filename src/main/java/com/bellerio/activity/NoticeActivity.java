/*
 * Shows notifications as a paged list and lets the user ignore them all at once. Each load runs
 * NotifyService on a new thread and posts either the ListResponse or the ProtocolException under
 * one EventBus tag. The subscriber that matches the payload type turns it into adapter changes.
 * The shared pageIndex decides which page a load asks for: loads take and advance it, and the
 * ignore-all and forced-reload paths set it back to 1 before loading again. Tapping an item marks
 * it read in the adapter and opens NoticeDetailActivity with that message.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.adapter.MessageAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.business.response.notify.ListResponse;
import com.bellerio.business.service.NotifyService;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBarEdit;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 通知信息列表界面
 */
public class NoticeActivity extends BaseActivity implements
        TitleBarEdit.OnItemClickListener, XListView.IXListViewListener,
        AdapterView.OnItemClickListener {

    /**
     * 全部忽略通知EVENT
     */
    private static final String EVENT_IGNORE_NOTIFICATION = "ignore_notification_edit";
    /**
     * 加载通知信息EVENT
     */
    private static final String EVENT_LOAD_NOTIFICATION = "load_notification_edit";
    /**
     * 强制刷新通知信息EVENT
     */
    private static final String EVENT_LOAD_NOTIFICATION_AGAIN = "load_notification_edit_again";
    /**
     * 消息提示视图
     */
    private AlertView alertView;
    /**
     * 加载视图
     */
    private LoadView loadView;
    /**
     * 数据适配器
     */
    private MessageAdapter adapter;
    /**
     * 列表视图
     */
    private XListView listView;
    /**
     * 显示信息视图
     */
    private TextView tvEmpty;
    /**
     * 分页原子对象
     */
    private AtomicInteger pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        // Next page to request, starting at 1. Loader threads read and advance it while the reload
        // paths set it back to 1, so it is kept in an atomic.
        pageIndex = new AtomicInteger(1);

        final TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.bar_notice);
        titleBar.setRightTextResource(R.string.all_mark_read);
        titleBar.setOnItemClickListener(this);

        adapter = new MessageAdapter(this);

        tvEmpty = (TextView) findViewById(R.id.tv_notice_empty);
        tvEmpty.setText(R.string.loading);

        listView = (XListView) findViewById(R.id.lv_notice_container);
        listView.setOnItemClickListener(this);
        listView.setXListViewListener(this);
        // Load-more stays off until a page reports more results. Pull-to-refresh is never turned
        // on, so onRefresh has nothing to do.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        // The empty view shows the loading text until the first result or failure switches it to
        // the no-notice text.
        listView.setEmptyView(tvEmpty);

        alertView = AlertView.create(this);
        loadView = LoadView.create(this);

        doLoadNotifications();
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {
        doIgnoreAllNotifications();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        doLoadNotifications();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // List positions run one ahead of adapter indices, so position 1 is adapter item 0.
        final ComplexMessage complex = (ComplexMessage) adapter
                .getItem(position - 1);

        // The item is marked read in the adapter before the detail screen opens, so the row looks
        // read on return without a reload.
        adapter.updateItemMarkRead(position - 1);
        adapter.notifyDataSetChanged();

        NoticeDetailActivity.doGotoNoticeDetailActivity(this, complex);
    }

    public static void doGotoNoticeActivity(Activity activity) {
        final Intent intent = new Intent(activity, NoticeActivity.class);
        activity.startActivity(intent);
    }

    // The names the newer screens use for doGotoNoticeActivity; this list has no catalog tabs.
    public static void start(Activity activity, int catalog) {
        doGotoNoticeActivity(activity);
    }

    public static void launch(Activity activity, int id) {
        doGotoNoticeActivity(activity);
    }

    public static void doReloadNotifications() {
        // Static so that other screens can force a reload. The subscriber below ignores the
        // payload and acts on the tag alone.
        EventBus.getDefault().post("", EVENT_LOAD_NOTIFICATION_AGAIN);
    }

    @Subscriber(tag = EVENT_LOAD_NOTIFICATION_AGAIN)
    private void onReloadNotifications(Object object) {
        // Back to page 1, so the next result reports current page 1 and replaces the list instead
        // of being appended.
        pageIndex.set(1);
        doLoadNotifications();
    }

    private void doIgnoreAllNotifications() {
        loadView.show();

        // The server call runs off the UI thread, and its outcome comes back only through the
        // event bus.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object outcome = "";
                try {
                    final NotifyService service = new NotifyService();
                    service.ignoreAll();
                } catch (ProtocolException e) {
                    LogUtil.w(TAG, e.getCode());
                    outcome = e;
                }

                // This is posted whether or not ignoreAll succeeded, so the loading view always
                // hides and the list reloads. A failure is posted as the exception.
                EventBus.getDefault().post(outcome, EVENT_IGNORE_NOTIFICATION);
            }
        }).start();
    }

    @Subscriber(tag = EVENT_IGNORE_NOTIFICATION)
    private void onIgnoreAllNotificationsDone(Object obj) {
        loadView.hide();
        if (obj instanceof ProtocolException) {
            alertView.show(MaqvApplication.getErrMsg(this, ((ProtocolException) obj).getCode()));
        } else {
            alertView.setText(R.string.notification_had_been_ignored);
        }
        // Whether the ignore succeeded or not, the list reloads from page 1 to show the server's
        // state after the attempt.
        pageIndex.set(1);
        doLoadNotifications();
    }

    private void doLoadNotifications() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Takes the page to load and advances the counter in one step. With the counter at
                // 2, this load asks for page 2 and leaves 3 for the next load-more.
                final int index = pageIndex.getAndAdd(1);
                try {
                    final NotifyService service = new NotifyService();
                    ListResponse result = service.list(NoticeActivity.this, index);
                    // Results and failures share one tag. The bus hands each one to
                    // onLoadNotificationsOK or onLoadNotificationsFail according to the posted
                    // object's type.
                    EventBus.getDefault().post(result, EVENT_LOAD_NOTIFICATION);
                } catch (ProtocolException e) {
                    // Rolls the counter back so that the failed page is requested again, but only
                    // if nothing moved it in the meantime. With index 2, a counter of 3 returns to
                    // 2, while a counter reset to 1 by a reload stays at 1.
                    pageIndex.compareAndSet(index + 1, index);
                    EventBus.getDefault().post(e, EVENT_LOAD_NOTIFICATION);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_NOTIFICATION)
    private void onLoadNotificationsOK(ListResponse result) {
        // From here on the empty view explains an empty list rather than a pending load.
        tvEmpty.setText(R.string.no_notice);

        if (result != null) {
            ComplexMessage[] messages = result.getMessages();

            Page page = result.getPage();
            // Page 1 (or lower) replaces the adapter's list, and later pages append to it. For
            // example, current page 3 adds its messages after those of pages 1 and 2.
            if (1 >= page.getCurrent()) {
                adapter.setList(messages);
            } else {
                adapter.addList(messages);
            }

            adapter.notifyDataSetChanged();

            // Load-more is offered only while the server reports further pages, so the last page
            // turns it off.
            if (page.hasMore()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Subscriber(tag = EVENT_LOAD_NOTIFICATION)
    private void onLoadNotificationsFail(ProtocolException e) {
        tvEmpty.setText(R.string.no_notice);
        // Ends the list's load-more state so that the user can pull again. The loader has already
        // rolled the counter back.
        listView.stopLoadMore();

        String text = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(text);
    }
}
