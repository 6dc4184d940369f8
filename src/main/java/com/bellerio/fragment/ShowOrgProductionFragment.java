/*
 * Shows an organisation's productions as a paged list that loads more pages when the user pulls
 * up. A worker thread calls OrgService.getProductions with the next page from a shared counter and
 * posts the response, or the ProtocolException, on an event bus tag; the subscribers then update
 * the adapter and the load-more footer. A failed load also shows an alert whose text is looked up
 * from the exception's error code. Image attachments open in ImageActivity; other attachments are
 * confirmed before being opened through an ACTION_VIEW intent.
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
import com.bellerio.adapter.OrgProductionAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Page;
import com.bellerio.business.response.org.ListProductionResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShowOrgProductionFragment extends BaseFragment
		implements OnAttachmentCallback, XListView.IXListViewListener {
	private static final String EVENT_LOAD_PRODUCTIONS = "load_org_production";
	private static final String BUNDLE_KEY = "org";

	private OrgProductionAdapter adapter;

	private XListView listView;
	private TextView tvEmpty;
	private AlertView alertView;

	private Org org;
	/**
	 * Next page to request, starting at 1. After the first successful page it holds 2, which
	 * onLoadProductionsOK uses to tell a first load from a later one.
	 */
	private AtomicInteger pageIndex;

	public static ShowOrgProductionFragment create(Org org) {
		ShowOrgProductionFragment fragment = new ShowOrgProductionFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, org);
		fragment.setArguments(bundle);
		return fragment;
	}

	public ShowOrgProductionFragment() {
		super();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");

		org = (Org) getArguments().getSerializable(BUNDLE_KEY);
		View pageView = inflater.inflate(R.layout.fragment_show_production, container, false);

		adapter = new OrgProductionAdapter(getActivity());
		adapter.setCallback(this);

		tvEmpty = (TextView) pageView.findViewById(R.id.iv_show_production_empty);
		tvEmpty.setText(R.string.loading);
		listView = (XListView) pageView.findViewById(R.id.lv_show_production_container);
		listView.setAdapter(adapter);
		// Both pull gestures start off. Load-more is enabled only when a response reports more
		// pages; refresh stays off, and onRefresh is empty.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setEmptyView(tvEmpty);

		// Created once per view and reused for every failure alert.
		alertView = AlertView.create(getActivity());
		// Reset here so each newly created view begins at page 1.
		pageIndex = new AtomicInteger(1);
		doLoadProductions();

		return pageView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onClick(final Attachment attachment) {
		// A null attachment is ignored. A non-image attachment needs the user to confirm in a
		// child-fragment dialog before its resource URL is handed to whatever app can view it;
		// cancelling does nothing.
		if (null != attachment) {
			if (attachment.isImage()) {
				Intent intent = ImageActivity.getIntentByAttachment(getActivity(), attachment);
				startActivity(intent);
			} else {
				// 确认下载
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
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// Runs when the user pulls past the end of the list, and fetches the page the counter
		// currently points at.
		doLoadProductions();
	}

	/**
	 * 加载作品列表
	 */
	private void doLoadProductions() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrgService orgService = new OrgService();

				try {
					// getAndAdd sends the current page number and advances the counter in one
					// step, so two loads in flight never request the same page. A failed load
					// steps the counter back so that its page is requested again.
					ListProductionResponse response = orgService.getProductions(org.getId(), pageIndex.getAndAdd(1));
					EventBus.getDefault().post(response, EVENT_LOAD_PRODUCTIONS);
				} catch (ProtocolException e) {
					pageIndex.decrementAndGet();
					EventBus.getDefault().post(e, EVENT_LOAD_PRODUCTIONS);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_LOAD_PRODUCTIONS)
	private void onLoadProductionsOK(ListProductionResponse response) {
		// Replaces the loading text first, so if the list ends up empty the empty view shows the
		// no-production message.
		tvEmpty.setText(R.string.no_production);

		if (null != response) {
			// 触发ListView更新
			if (pageIndex.get() == 2) {
				adapter.setList(response.getProductions());
			} else {
				adapter.addList(response.getProductions());
			}
			adapter.notifyDataSetChanged();

			// 设置下一页标识
			Page page = response.getPage();
			// Load-more follows the server's page info: on while more pages exist, off after the
			// last one.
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
		// Stops the load-more indicator. The counter was already stepped back on the worker
		// thread, so the next pull asks for the same page again.
		listView.stopLoadMore();

		String message = MaqvApplication.getErrMsg(getActivity(), e.getCode());
		alertView.show(message);
	}
}
