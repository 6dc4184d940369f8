/*
 * Lists organizations from an in-memory list, with each row showing a logo, a name, services, area
 * and introduction. The logo is loaded through Universal Image Loader using shared options.
 * setList replaces the list and addList appends to it; neither notifies the view, so the caller
 * must call notifyDataSetChanged. Empty services or area fall back to fixed strings.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgAdapter extends BaseAdapter {

	private Activity activity;
	private DisplayImageOptions options;
	private List<Org> orgs;

	public OrgAdapter(Activity activity) {
		this.activity = activity;
		orgs = new ArrayList<Org>();
		// Shared by every row: the team image shows while loading and on failure, images are
		// cached in memory and on disk, and RGB_565 uses 2 bytes per pixel instead of the 4 of
		// ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.team).showImageOnFail(R.mipmap.team)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return orgs.size();
	}

	@Override
	public Object getItem(int position) {
		return orgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = activity.getLayoutInflater().inflate(R.layout.item_org, parent, false);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_org_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_org_name);
			holder.tvSkill = (TextView) convertView.findViewById(R.id.tv_item_org_skills);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_item_org_introduction);
			holder.rbtnArea = (RadioButton) convertView.findViewById(R.id.rbtn_item_org_area);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Org org = orgs.get(position);
		// When checkIdentify returns true, the name is set through UIUtil.setImageText together
		// with the mark icon; otherwise it is plain text.
		if (org.checkIdentify()) {
			UIUtil.setImageText(activity, holder.tvName, R.mipmap.ic_mark, org.getName());
		} else {
			holder.tvName.setText(org.getName());
		}
		if (!StringUtil.isEmpty(org.getServices())) {
			holder.tvSkill.setText(org.getServices());
		} else {
			holder.tvSkill.setText(R.string.no_service);
		}
		if (!StringUtil.isEmpty(org.getArea())) {
			// Commas are removed, not replaced with spaces, so an area "A,B" shows as "AB".
			holder.rbtnArea.setText(org.getArea().replace(",", ""));
		} else {
			holder.rbtnArea.setText(R.string.no_address);
		}
		holder.tvIntro.setText(org.getIntroduction());
		// Cancelling any pending load for this recycled ImageView and resetting it to the
		// placeholder keeps an earlier row's logo from appearing here.
		ImageLoader.getInstance().cancelDisplayTask(holder.ivIcon);
		holder.ivIcon.setImageResource(R.mipmap.team);
		// The emptiness check is on getLogo, while the address handed to the loader comes from
		// getLogoUrl.
		if (!StringUtil.isEmpty(org.getLogo())) {
			ImageLoader.getInstance().displayImage(org.getLogoUrl(), holder.ivIcon, options);
		} else {
			holder.ivIcon.setImageResource(R.mipmap.team);
		}
		return convertView;
	}

	/**
	 * Replaces the contents; a null array leaves the list empty.
	 */
	public void setList(Org[] orgs) {
		this.orgs.clear();
		if (orgs != null) {
			Collections.addAll(this.orgs, orgs);
		}
	}

	/**
	 * Appends in array order; a null array changes nothing.
	 */
	public void addList(Org[] orgs) {
		if (orgs != null) {
			Collections.addAll(this.orgs, orgs);
		}
	}

	private static class Holder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvSkill;
		TextView tvIntro;
		RadioButton rbtnArea;
	}
}
