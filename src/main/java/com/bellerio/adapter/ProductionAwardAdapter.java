/*
 * Shows a list of awards, each row giving the award's name followed by its formatted time, the
 * granting institution, a description and the award's attachments. setList fills the backing list
 * and getView binds one ComplexAward per row. Attachments are split into an image group and an
 * other group, and each group is shown in its own nested ListView with an adapter built during
 * binding. A tap on a nested attachment goes through MyItemClickListener, which reads the shared
 * callback field at click time and passes the tapped Attachment on.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Attachment;
import com.bellerio.business.model.Award;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductionAwardAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * Receives attachment taps and may be null, in which case taps are ignored. It is read at
	 * click time, so setting it after rows are bound still takes effect.
	 */
	private OnAttachmentCallback callback;
	
	/**
	 * Created empty in the constructor and never replaced, so setList refills this same list in
	 * place.
	 */
	private List<ComplexAward> awardList;
	
	public ProductionAwardAdapter(Activity activity) {
		this.activity = activity;
		
		this.awardList = new ArrayList<ComplexAward>();
	}
	
	@Override
	public int getCount() {
		return awardList.size();
	}

	@Override
	public Object getItem(int position) {
		return awardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A null convertView means there is no recycled row. A new row is inflated and its child
		// views are cached in a Holder stored as the tag, so recycled rows skip the findViewById
		// lookups.
		if(convertView == null) {
			holder = new Holder();
			
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_production_award, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_production_award_name);
			holder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_item_production_award_organization);
			holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_item_production_award_introduction);
			holder.llyImages = (LinearLayout) convertView.findViewById(R.id.lly_item_production_award_attachment_image);
			holder.tvImages = (TextView) convertView.findViewById(R.id.tv_item_production_award_atachment_image);
			holder.lvImages = (ListView) convertView.findViewById(R.id.lv_item_production_award_attachment_image);
			holder.llyOthers = (LinearLayout) convertView.findViewById(R.id.lly_item_production_award_attachment_other);
			holder.tvOthers = (TextView) convertView.findViewById(R.id.tv_item_production_award_atachment_other);
			holder.lvOthers = (ListView) convertView.findViewById(R.id.lv_item_production_award_attachment_other);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ComplexAward complex = awardList.get(position);
		Award award = complex.getAward();
		String time = StringUtil.formatTime(award.getTime(),
				activity.getString(R.string.format_time_05));
		// The formatted time is appended directly after the name, with no separator.
		holder.tvName.setText(award.getName() + time);
		holder.tvOrganization.setText(award.getInstitution() + "  "
				+ activity.getString(R.string.promulgate));
		holder.tvIntroduction.setText(award.getDescription());
		
		Attachment[] attachments = complex.getAttachments();
		// A recycled row may still show the previous award's attachments, so every branch below
		// sets the visibility of both sections.
		if(attachments != null) {
			List<Attachment> imageAttachments = new ArrayList<Attachment>();
			List<Attachment> otherAttachments = new ArrayList<Attachment>();
			
			// isImage puts each attachment in exactly one group. For example, two images and one
			// document give the image label followed by （2） and the file label followed by （1）,
			// using the fullwidth parentheses written here.
			for(Attachment attachment : attachments) {
				if(attachment.isImage()) {
					imageAttachments.add(attachment);
				} else {
					otherAttachments.add(attachment);
				}
			}
			
			if(imageAttachments.size() <= 0) {
				holder.llyImages.setVisibility(View.GONE);
			} else {
				holder.llyImages.setVisibility(View.VISIBLE);
				holder.tvImages.setText(activity.getString(R.string.image)
						+ "（" + imageAttachments.size() + "）");
				
				// A fresh adapter is built on every bind, so the nested list shows this row's
				// attachments even when the row view is reused.
				AttachmentImageAdapter adapter = new AttachmentImageAdapter(activity);
				adapter.setList(imageAttachments);
				holder.lvImages.setAdapter(adapter);
				
				// The listener keeps this adapter, so a position in the nested list is looked up
				// in the same adapter that displayed it.
				holder.lvImages.setOnItemClickListener(new MyItemClickListener(adapter));
			}
			
			if(otherAttachments.size() <= 0) {
				holder.llyOthers.setVisibility(View.GONE);
			} else {
				holder.llyOthers.setVisibility(View.VISIBLE);
				holder.tvOthers.setText(activity.getString(R.string.file)
						+ "（" + otherAttachments.size() + "）");
				
				AttachmentOtherAdapter adapter = new AttachmentOtherAdapter(activity);
				adapter.setList(otherAttachments);
				holder.lvOthers.setAdapter(adapter);
				
				holder.lvOthers.setOnItemClickListener(new MyItemClickListener(adapter));
			}
		} else {
			// When there are no attachments at all, both sections are hidden so nothing from a
			// recycled row stays visible.
			holder.llyImages.setVisibility(View.GONE);
			holder.llyOthers.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	public void setCallback(OnAttachmentCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Replaces the contents, and a null array just clears the list. The view is not notified here,
	 * so the caller calls notifyDataSetChanged afterwards.
	 */
	public void setList(ComplexAward[] awards) {
		awardList.clear();
		if(awards != null) {
			Collections.addAll(awardList, awards);
		}
	}
	
	private static class Holder {
		TextView tvName;
		TextView tvOrganization;
		TextView tvIntroduction;
		LinearLayout llyImages;
		ListView lvImages;
		TextView tvImages;
		LinearLayout llyOthers;
		ListView lvOthers;
		TextView tvOthers;
	}
	
	/**
	 * Connects a nested-list tap to the outer callback. It fetches the tapped item from the
	 * adapter passed at construction and casts it to Attachment.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		private BaseAdapter adapter;
		
		public MyItemClickListener(BaseAdapter listAdapter) {
			this.adapter = listAdapter;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(callback != null) {
				Attachment attachment = (Attachment) adapter.getItem(position);
				callback.onClick(attachment);
			}
		}
		
	}
	
}
