/*
 * Lists applicants, showing each one's organisation logo, a numbered title and the interview
 * reason recorded on its Tender, plus a button per row. Pressing the button passes that row's
 * ComplexApplicant to OnReasonInputListener. The text collected for it is written back with
 * setInviteReason, which finds the matching Tender by id and refreshes the list. isModified
 * reports whether any applicant has a non-empty reason, and getApplicants exposes the backing list
 * itself.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.Tender;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReasonAdapter extends BaseAdapter implements
		View.OnClickListener {

	/**
	 * The team placeholder is shown both while loading and when loading fails. Images are cached
	 * in memory and on disk and decoded as RGB_565.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnFail(R.mipmap.team)
			.showImageOnLoading(R.mipmap.team)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	
	private Activity activity;
	private OnReasonInputListener listener;
	private List<ComplexApplicant> applicants;
	
	public ReasonAdapter(Activity activity) {
		this.activity = activity;
		this.applicants = new ArrayList<ComplexApplicant>();
	}
	
	@Override
	public int getCount() {
		return applicants.size();
	}

	@Override
	public Object getItem(int position) {
		return applicants.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_reason, parent, false);
			holder = new Holder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_item_reason_icon);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_reason_title);
			holder.tvReason = (TextView) convertView
					.findViewById(R.id.tv_item_reason);
			holder.btnNext = (Button) convertView
					.findViewById(R.id.btn_item_reason);
			// The button gets its listener once, at inflation. Which applicant it reports depends
			// on the tag set during each bind.
			holder.btnNext.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ComplexApplicant applicant = applicants.get(position);
		Org org = applicant.getOrg();
		applicant.getUser();
		Tender tender = applicant.getRecord();
		
		// Numbering starts at 1, so position 0 gives a title beginning with "1. ".
		String title = (position + 1) + ". " + org.getName();
		// Organisations that pass checkIdentify get the mark image shown with the title through
		// UIUtil.setImageText; the others get plain text.
		if(org.checkIdentify()) {
			UIUtil.setImageText(activity, holder.tvTitle, R.mipmap.ic_mark,
					title);
		} else {
			holder.tvTitle.setText(title);
		}
		
		// Without a logo, any pending load is cancelled before the placeholder is set, so a
		// recycled row cannot later receive the previous organisation's image.
		if(!StringUtil.isEmpty(org.getLogo())) {
			ImageLoader.getInstance().displayImage(org.getLogoUrl(),
					holder.ivIcon, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.ivIcon);
			holder.ivIcon.setImageResource(R.mipmap.team);
		}
		
		// The tag is refreshed on every bind, so onClick receives the applicant currently shown in
		// this row.
		holder.btnNext.setTag(applicant);
		holder.tvReason.setText(tender.getInterviewedReason());
		
		return convertView;
	}

	/**
	 * 初始化投标者列表
	 */
	public void setList(ComplexApplicant[] applicantList) {
		applicants.clear();
		if(applicantList != null) {
			Collections.addAll(applicants, applicantList);
		}
	}
	
	/**
	 * 设置邀约反馈
	 * @param applicant 待操作的applicant
	 */
	public void setInviteReason(ComplexApplicant applicant, String reason) {
		// A null applicant or reason changes nothing and also skips the refresh.
		if(applicant == null || reason == null || applicants == null) {
			return;
		}
		
		Tender tender = applicant.getRecord();
		// Matching is by Tender id, so the applicant passed in need not be the same object held in
		// the list. Only the first match is updated, and notifyDataSetChanged runs whether or not
		// a match was found.
		for(ComplexApplicant temp : applicants) {
			Tender tempTender = temp.getRecord();
			if(tempTender.getId() == tender.getId()) {
				tempTender.setInterviewedReason(reason);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Returns the backing list itself, so changes made through it change what the adapter shows.
	 */
	public List<ComplexApplicant> getApplicants() {
		return applicants;
	}
	
	/**
	 * 检测是否有投标者已填写面试反馈信息
	 */
	public boolean isModified() {
		// Stops at the first applicant whose reason is not empty according to StringUtil.isEmpty.
		// An empty list gives false.
		boolean modified = false;
		if(applicants != null) {
			for(ComplexApplicant temp : applicants) {
				Tender tender = temp.getRecord();
				if(!StringUtil.isEmpty(tender.getInterviewedReason())) {
					modified = true;
					break;
				}
			}
		}
		
		return modified;
	}
	
	@Override
	public void onClick(View v) {
		if(listener != null) {
			ComplexApplicant applicant = (ComplexApplicant) v.getTag();
			listener.onStartInput(applicant);
		}
	}
	
	public void setOnReasonInputListener(OnReasonInputListener listener) {
		this.listener = listener;
	}
	
	public interface OnReasonInputListener {
		public void onStartInput(ComplexApplicant applicant);
	}
	
	private static class Holder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvReason;
		Button btnNext;
	}
	
}
