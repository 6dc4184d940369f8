/*
 * Lists a user's productions page by page and opens an attachment when one is tapped. Each fetch
 * runs on a new thread, which takes the next page number from pageIndex and posts either the
 * response or the ProtocolException to the default EventBus under one tag. The two subscriber
 * methods pick the result up by parameter type and update the adapter, the empty text and the
 * load-more switch. pageIndex is the state shared between the worker and the subscribers, and its
 * value after a fetch tells whether that page replaces or extends the list.
 */
package com.bellerio.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.ImageActivity;
import com.bellerio.adapter.UserProductionAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.response.ListProductionResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShowUserProductionFragment extends BaseFragment implements OnAttachmentCallback, XListView.IXListViewListener {
    private static final String BUNDLE_KEY = "user";
    private static final String EVENT_LOAD_PRODUCTIONS = "load_user_experience";
    private ComplexUser complexUser;
    private XListView listView;
    private UserProductionAdapter adapter;
    private TextView tvEmpty;
    private AlertView alertView;
    /**
     * Holds the next page to request. It starts at 1, and each request moves it forward before the
     * result arrives.
     */
    private AtomicInteger pageIndex;

    /**
     * Stores the user in the arguments; onCreateView reads it from there unless complexUser is
     * already set on this instance.
     */
    public void setParamter(ComplexUser complexUser) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            setArguments(bundle);
        }
        bundle.putSerializable(BUNDLE_KEY, complexUser);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The field survives view recreation on the same instance, so the arguments are read only
        // the first time.
        if (complexUser == null) {
            complexUser = (ComplexUser) getArguments().getSerializable(BUNDLE_KEY);
        }
        LogUtil.i(TAG, "onCreateView " + " User: " + complexUser.getUser().getName());

        View pageView = inflater.inflate(R.layout.fragment_show_production, container, false);

        adapter = new UserProductionAdapter(getActivity());
        adapter.setCallback(this);
        tvEmpty = (TextView) pageView.findViewById(R.id.iv_show_production_empty);
        // Shown as the empty view while the first page loads; both result handlers switch it to
        // the no-production text.
        tvEmpty.setText(R.string.loading);
        listView = (XListView) pageView.findViewById(R.id.lv_show_production_container);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Pull-to-refresh stays off for good, and load-more stays off until a response reports
        // more pages.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setEmptyView(tvEmpty);
        alertView = AlertView.create(getActivity());

        // Each view creation restarts from page 1 and fetches it at once.
        pageIndex = new AtomicInteger(1);
        doLoadProductions();

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView " + this.getId());

        super.onDestroyView();
    }

    @Override
    public void onClick(final Attachment attachment) {
        // Images open in ImageActivity. Any other attachment asks for confirmation first and then
        // hands its resource URL to whichever app handles ACTION_VIEW.
        if (attachment != null) {
            if (attachment.isImage()) {
                Intent intent = ImageActivity.getIntentByAttachment(getActivity(), attachment);
                startActivity(intent);
            } else {
                ConfirmFragment fragment = ConfirmFragment.create();
                fragment.setTitleOnly();
                fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Uri uri = Uri.parse(attachment.getResourceUrl());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(getChildFragmentManager(), "CONFIRM", R.string.confirm_to_download_attachment, R.string.app_name);
            }
        }
    }

    /**
     * Pull-to-refresh is disabled in onCreateView, so this callback has nothing to do.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        doLoadProductions();
    }

    private void doLoadProductions() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService userService = new UserService();
                try {
                    // getAndAdd returns the page to fetch and advances the counter, so the first
                    // call requests page 1 and leaves 2.
                    ListProductionResponse response = userService.getProductions(complexUser.getUser().getId(), pageIndex.getAndAdd(1));
                    // The user id is stamped on the response because the tag is fixed; the success
                    // handler compares it and drops pages fetched for a different user.
                    response.setUserId(complexUser.getUser().getId());
                    EventBus.getDefault().post(response, EVENT_LOAD_PRODUCTIONS);
                } catch (ProtocolException e) {
                    // Undoing the advance makes the next load-more ask for the same page again;
                    // for example, the counter goes back from 3 to 2 after page 2 fails.
                    pageIndex.decrementAndGet();
                    EventBus.getDefault().post(e, EVENT_LOAD_PRODUCTIONS);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_PRODUCTIONS)
    private void onLoadProductionsOK(ListProductionResponse response) {
        tvEmpty.setText(R.string.no_production);
        if (response != null && response.getUserId() == complexUser.getUser().getId()) {
            // A value of 2 means page 1 was just fetched, so the list is replaced. After page 2
            // the counter is 3, and the page is appended.
            if (pageIndex.get() == 2) {
                adapter.setList(response.getProductions());
            } else {
                adapter.addList(response.getProductions());
            }
            adapter.notifyDataSetChanged();

            Page page = response.getPage();
            // Load-more stays enabled only while the page info reports more results.
            if (page.hasMore()) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
        }
    }

    @Subscriber(tag = EVENT_LOAD_PRODUCTIONS)
    private void onLoadProductionsFail(ProtocolException e) {
        tvEmpty.setText(R.string.no_production);
        listView.stopLoadMore();

        // The error text is looked up from the exception's code.
        String text = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(text);
    }
}
