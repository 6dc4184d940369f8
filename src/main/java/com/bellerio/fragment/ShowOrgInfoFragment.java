/*
 * Shows a static profile of the organisation passed in the arguments: introduction, offered
 * services as tags, area, website, phone and two social account fields. Everything is filled once
 * in onCreateView, with no network work. Each text view keeps its layout text when the matching
 * field is empty.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.layout.FlowLayout;

public class ShowOrgInfoFragment extends BaseFragment {
	/**
	 * Key under which create stores the Org and onCreateView reads it back.
	 */
	private static final String BUNDLE_KEY = "user";

	public static ShowOrgInfoFragment create(Org org) {
		ShowOrgInfoFragment fragment = new ShowOrgInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, org);
		fragment.setArguments(bundle);
		return fragment;
	}

	public ShowOrgInfoFragment() {

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.i(TAG, "onCreateView");

		Org org = (Org) getArguments().getSerializable(BUNDLE_KEY);
		View pageView = inflater.inflate(R.layout.fragment_show_org_info, container, false);

		TextView tvIntroduction = (TextView) pageView.findViewById(R.id.tv_show_org_introduction);
		TextView tvSkill = (TextView) pageView.findViewById(R.id.tv_show_org_skill);
		FlowLayout flySkill = (FlowLayout) pageView.findViewById(R.id.fly_show_org_skill);
		TextView tvAddress = (TextView) pageView.findViewById(R.id.tv_show_org_address);
		TextView tvWebsite = (TextView) pageView.findViewById(R.id.tv_show_org_website);
		TextView tvPhone = (TextView) pageView.findViewById(R.id.tv_show_org_phone);
		TextView tvWeibo = (TextView) pageView.findViewById(R.id.tv_show_org_weibo);
		TextView tvWeixin = (TextView) pageView.findViewById(R.id.tv_show_org_weixin);

		if (!StringUtil.isEmpty(org.getIntroduction())) {
			tvIntroduction.setText(org.getIntroduction());
		}

		if (!StringUtil.isEmpty(org.getServices())) {
			// The services string is comma separated. The limit of 20 caps the result at 20
			// pieces, with anything beyond left joined, commas included, in the last piece; for
			// example, "a,b,c" gives three tags.
			String[] skills = org.getServices().split(",", 20);
			if (skills.length <= 0) {
				tvSkill.setVisibility(View.VISIBLE);
				flySkill.setVisibility(View.GONE);
			} else {
				tvSkill.setVisibility(View.GONE);
				flySkill.setVisibility(View.VISIBLE);

				// 首先移除所有
				flySkill.removeAllViews();

				// Makes one tag view per piece, inflated from item_tag without a parent and then
				// added to the flow layout.
				for (String s : skills) {
					TextView tv = (TextView) this.getActivity().getLayoutInflater().inflate(R.layout.item_tag, null, false);
					tv.setText(s);
					flySkill.addView(tv);
				}
			}
		} else {
			// With no services, the plain text view is shown in place of the tag area.
			tvSkill.setVisibility(View.VISIBLE);
			flySkill.setVisibility(View.GONE);
		}

		if (!StringUtil.isEmpty(org.getArea())) {
			// Commas are removed rather than replaced by spaces, so an area stored as "X,Y" shows
			// as "XY".
			tvAddress.setText(org.getArea().replace(",", ""));
		}

		if (!StringUtil.isEmpty(org.getHomePage())) {
			tvWebsite.setText(org.getHomePage());
		}

		if (!StringUtil.isEmpty(org.getPhone())) {
			tvPhone.setText(org.getPhone());
		}

		if (!StringUtil.isEmpty(org.getWeibo())) {
			tvWeibo.setText(org.getWeibo());
		}

		if (!StringUtil.isEmpty(org.getWeixin())) {
			tvWeixin.setText(org.getWeixin());
		}

		return pageView;
	}

	@Override
	public void onDestroyView() {
		LogUtil.i(TAG, "onDestroyView");
		super.onDestroyView();
	}


}
