/*
 * Shows an organisation's awards as a paged list that loads more pages when the user pulls up.
 * Each load calls OrgService.getAwards on a new thread, using the next page number from a shared
 * counter. The thread posts the response, or the ProtocolException, on an event bus tag. The
 * subscriber methods then fill the list: page one replaces it, later pages are appended, and the
 * load-more footer is switched on while the server reports more pages. Tapping an image attachment
 * opens it in ImageActivity; other attachments are confirmed first and then handed to an
 * ACTION_VIEW intent.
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
import com.bellerio.adapter.AwardAdapter;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.response.org.ListAwardResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.xlistview.XListView;

import java.util.concurrent.atomic.AtomicInteger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShowOrgAwardFragment extends BaseFragment
		implements OnAttachmentCallback, XListView.IXListViewListener {
	private static final String EVENT_LOAD_AWARD = "load_award";
	private static final String EVENT_LOAD_AWARD_AGAIN = "load_award";
	private static final String BUNDLE_KEY = "org";
	private AwardAdapter adapter;

	private XListView listView;
	private TextView tvEmpty;

	private Org org;
	/**
	 * Holds the next page number to request, starting at 1. Worker threads and subscribers both
	 * read and change it, hence the atomic type. After a successful first page it holds 2, which
	 * is how onLoadAwardsOK tells the first page from later ones.
	 */
	private AtomicInteger pageIndex;

	/**
	 * Puts the organisation into the arguments, where onCreateView reads it back under BUNDLE_KEY,
	 * so instances need to come from here or carry the same argument.
	 */
	public static ShowOrgAwardFragment create(Org org) {
		ShowOrgAwardFragment fragment = new ShowOrgAwardFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, org);
		fragment.setArguments(bundle);
		return fragment;
	}

	public ShowOrgAwardFragment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");

		org = (Org) getArguments().getSerializable(BUNDLE_KEY);
		View pageView = inflater.inflate(R.layout.fragment_show_award, container, false);

		adapter = new AwardAdapter(getActivity());
		adapter.setCallback(this);

		tvEmpty = (TextView) pageView.findViewById(R.id.iv_show_award_empty);
		tvEmpty.setText(R.string.loading);
		listView = (XListView) pageView.findViewById(R.id.lv_show_award_container);
		listView.setAdapter(adapter);

		listView.setXListViewListener(this);
		// Both pull gestures start off; load-more is switched on only after a response says more
		// pages exist.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setEmptyView(tvEmpty);

		// The counter is reset on each new view before the first load, so a recreated view starts
		// again from page 1.
		pageIndex = new AtomicInteger(1);
		doLoadAwards();

		return pageView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onClick(final Attachment attachment) {
		// A null attachment is ignored. Images open in ImageActivity; any other kind goes through
		// a confirm dialog and, on confirm, its resource URL is handed to whatever app can view
		// it, while cancelling does nothing.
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
		doLoadAwards();
	}

	/**
	 * Lets other code ask for a reload with a new organisation: the Org is posted on the bus and
	 * received by doLoadAwardsAgain.
	 */
	public static void updateFragment(Org org) {
		EventBus.getDefault().post(org, EVENT_LOAD_AWARD_AGAIN);
	}

	@Subscriber(tag = EVENT_LOAD_AWARD_AGAIN)
	private void doLoadAwardsAgain(Org org) {
		this.org = org;
		// Restarting at page 1 makes the next successful load replace the list instead of
		// appending to it.
		pageIndex.set(1);

		doLoadAwards();
	}

	private void doLoadAwards() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrgService orgService = new OrgService();

				try {
					// getAndAdd sends the current page and advances the counter in one atomic
					// step; for example, the first call sends 1 and leaves 2. On failure the
					// decrement steps the counter back, so the same page is asked for next time.
					ListAwardResponse response = orgService.getAwards(org.getId(), pageIndex.getAndAdd(1));
					EventBus.getDefault().post(response, EVENT_LOAD_AWARD);
				} catch (ProtocolException e) {
					pageIndex.decrementAndGet();
					EventBus.getDefault().post(e, EVENT_LOAD_AWARD);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_LOAD_AWARD)
	private void onLoadAwardsOK(ListAwardResponse response) {
		// Set first so the empty view stops showing the loading text, whatever the response holds.
		tvEmpty.setText(R.string.no_award);

		if (null != response) {
			ComplexAward[] awards = response.getAwards();

			if (null != awards) {
				// 触发ListView更新
				if (pageIndex.get() == 2) {
					adapter.setList(awards);
				} else {
					adapter.addList(awards);
				}
				adapter.notifyDataSetChanged();

				// 设置下一页标识
				Page page = response.getPage();
				if (page.hasMore()) {
					listView.setPullLoadEnable(true);
				} else {
					listView.setPullLoadEnable(false);
				}
			}
		}
	}

	@Subscriber(tag = EVENT_LOAD_AWARD)
	private void onLoadAwardsFail(ProtocolException e) {
		// Ends the load-more indicator so the user can pull again; the counter was already stepped
		// back on the worker thread.
		tvEmpty.setText(R.string.no_award);
		listView.stopLoadMore();
	}
}
