/*
 * Shows an organisation's members, with the leader set apart from the rest. onCreateView wires up
 * the views and starts one background call to OrgService.getMembers, whose result or
 * ProtocolException comes back on an event bus tag. onLoadMembersOK compares each member's id with
 * the organisation's leader id, fills the leader row and hands the other members to a grid
 * adapter. Tapping the leader row or a grid cell opens that user's detail screen, but only after
 * the load has set the row tag or created the adapter.
 */
package com.bellerio.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.UserDetailActivity;
import com.bellerio.adapter.MemberGridAdapter;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.response.org.ListMemberResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ShowOrgMemberFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Image options for the leader avatar: cached in memory and on disk and decoded as RGB_565,
	 * which uses 2 bytes per pixel instead of 4.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private static final String EVENT_LOAD_ORG_MEMBERS = "load_org_members";
	private static final String BUNDLE_KEY = "org";

	private Org org;

	private BorderLayout borderLayout;
	private TextView tvTotal;
	private LinearLayout llyLeader;
	private ImageView ivLeader;
	private TextView tvLeader;

	private TextView tvMember;
	private GridView gvMember;

	private MemberGridAdapter adapter;

	public static ShowOrgMemberFragment create(Org org) {
		ShowOrgMemberFragment fragment = new ShowOrgMemberFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, org);
		fragment.setArguments(bundle);
		return fragment;
	}

	public ShowOrgMemberFragment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");

		org = (Org) getArguments().getSerializable(BUNDLE_KEY);
		View pageView = inflater.inflate(R.layout.fragment_show_org_member, container, false);

		borderLayout = (BorderLayout) pageView.findViewById(R.id.lly_org_member_area);
		borderLayout.setDashEnable(true);
		tvTotal = (TextView) pageView.findViewById(R.id.tv_show_org_member_total);
		llyLeader = (LinearLayout) pageView.findViewById(R.id.lly_org_member_leader);
		llyLeader.setOnClickListener(this);
		ivLeader = (ImageView) pageView.findViewById(R.id.iv_org_member_leader);
		tvLeader = (TextView) pageView.findViewById(R.id.tv_org_member_leader);

		// Doubles as the grid's empty view, so its text is what shows while loading, after a
		// failure and when the leader is the only member.
		tvMember = (TextView) pageView.findViewById(R.id.tv_org_member_empty);
		tvMember.setText(R.string.loading);
		gvMember = (GridView) pageView.findViewById(R.id.gv_org_member);
		gvMember.setEmptyView(tvMember);
		gvMember.setOnItemClickListener(this);

		doLoadMembers();

		return pageView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.i(TAG, "onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// onLoadMembersOK stores the leader as the row's tag; before that the tag is null and the
		// click does nothing.
		User user = (User) llyLeader.getTag();
		if (null != user) {
			UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The adapter is created only once a leader has been found, so earlier clicks are ignored.
		if (null != adapter) {
			User user = (User) adapter.getItem(position);
			UserDetailActivity.doGotoDetailActivity(getActivity(), user.getId());
		}
	}

	private void doLoadMembers() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				OrgService orgService = new OrgService();

				try {
					// A single request fetches the whole member list; there is no paging here.
					ListMemberResponse response = orgService.getMembers(org.getId());
					EventBus.getDefault().post(response, EVENT_LOAD_ORG_MEMBERS);
				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_LOAD_ORG_MEMBERS);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_LOAD_ORG_MEMBERS)
	private void onLoadMembersOK(ListMemberResponse response) {
		tvMember.setText(R.string.no_other_member);

		if (null != response) {
			User[] members = response.getUsers();
			if (null != members && members.length > 0) {
				// The total counts every returned member, leader included; for example, 5 members
				// with the leader among them shows 5 while the grid gets 4.
				tvTotal.setText(getString(R.string.currently_have_member_is, members.length));

				// 首先找到领队
				User leader = null;
				List<User> users = new ArrayList<User>();
				for (User u : members) {
					// A member whose id equals the organisation's leader id becomes the leader. If
					// more than one matched, the last one would be kept and none of them would go
					// into the grid.
					if (u.getId() == org.getLeaderId()) {
						leader = u;
					} else {
						users.add(u);
					}
				}

				// 必须存在领队
				if (null == leader) {
					// Without a leader the whole member area is hidden and the empty text changes,
					// even if other members were returned.
					borderLayout.setVisibility(View.GONE);
					tvMember.setText(R.string.no_member);
				} else {
					UIUtil.setImageText(getActivity(), tvLeader, leader.getName());
					llyLeader.setTag(leader);

					// 设置默认的Logo
					if (leader.getGender() == 1) {
						ivLeader.setImageResource(R.mipmap.user_boy);
					} else {
						ivLeader.setImageResource(R.mipmap.user_girl);
					}
					if (!StringUtil.isEmpty(leader.getLogo())) {
						ImageLoader.getInstance().displayImage(leader.getLogoUrl(), ivLeader, options);
					}

					// A new adapter is built on each successful load, and the grid gets only the
					// members who are not the leader.
					adapter = new MemberGridAdapter(getActivity());
					adapter.setList(users);
					gvMember.setAdapter(adapter);
				}
			} else {
				borderLayout.setVisibility(View.GONE);
				tvMember.setText(R.string.no_member);
			}
		}
	}

	@Subscriber(tag = EVENT_LOAD_ORG_MEMBERS)
	private void onLoadMembersFail(ProtocolException e) {
		// On failure the grid stays empty, and its empty view switches from the loading text to
		// the no-other-member message.
		tvMember.setText(R.string.no_other_member);
	}
}
