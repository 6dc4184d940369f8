/*
 * Lists productions, each row combining two-color labelled lines, an attachment section split into
 * images and other files, and a nested list of the production's awards. The same attachment
 * callback serves this adapter's own attachment lists and each nested ProductionAwardAdapter, so
 * one handler receives clicks at both levels. The nested adapters copy the callback when a row is
 * bound, so setCallback must be called before rows are shown for award attachments to respond.
 * setList and addList do not notify the view.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.text.Spannable;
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
import com.bellerio.business.model.Production;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.callback.OnAttachmentCallback;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrgProductionAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<ComplexProduction> productions;
	
	/**
	 * Read at click time by this adapter's attachment lists, but copied into each nested award
	 * adapter when its row is bound.
	 */
	private OnAttachmentCallback callback;
	
	public OrgProductionAdapter(Activity activity) {
		this.activity = activity;
		productions = new ArrayList<ComplexProduction>();
	}
	
	@Override
	public int getCount() {
		return productions.size();
	}

	@Override
	public Object getItem(int position) {
		return productions.get(position);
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
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_org_production, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_production_name);
			holder.tvDeveloper = (TextView) convertView.findViewById(R.id.tv_production_developer);
			holder.tvDesignTime = (TextView) convertView.findViewById(R.id.tv_production_design_time);
			holder.tvFinishTime = (TextView) convertView.findViewById(R.id.tv_production_finish_time);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_production_address);
			holder.tvArea = (TextView) convertView.findViewById(R.id.tv_production_area);
			holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_production_introduction);
			holder.llyImages = (LinearLayout) convertView.findViewById(R.id.lly_production_attachment_image);
			holder.tvImages = (TextView) convertView.findViewById(R.id.tv_production_atachment_image);
			holder.lvImages = (ListView) convertView.findViewById(R.id.lv_production_attachment_image);
			holder.llyOthers = (LinearLayout) convertView.findViewById(R.id.lly_production_attachment_other);
			holder.tvOthers = (TextView) convertView.findViewById(R.id.tv_production_atachment_other);
			holder.lvOthers = (ListView) convertView.findViewById(R.id.lv_production_attachment_other);
			holder.tvAwards = (TextView) convertView.findViewById(R.id.tv_production_award);
			holder.lvAwards = (ListView) convertView.findViewById(R.id.lv_production_award);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The first row gets a 9 dp top margin and later rows 7 dp; both branches set it because
		// recycled views keep their old margin.
		View view = convertView.findViewById(R.id.lly_item_production_body);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (position == 0) {
			params.topMargin = DisplayUtil.dp2px(activity, 9);
		} else {
			params.topMargin = DisplayUtil.dp2px(activity, 7);
		}
		view.setLayoutParams(params);
		ComplexProduction complex = productions.get(position);
		Production production = complex.getProduction();
		// All three dates use format_time_01; the design-time line joins begin and end as "begin
		// -  end".
		String beginTime = StringUtil.formatTime(production.getBeginTime(), activity.getString(R.string.format_time_01));
		String endTime = StringUtil.formatTime(production.getEndTime(), activity.getString(R.string.format_time_01));
		String finishTime = StringUtil.formatTime(production.getCompleteTime(), activity.getString(R.string.format_time_01));
		holder.tvName.setText(production.getName());
		// Each labelled line gives UIUtil.colorText a label string with one color resource and the
		// value with another; the developer, design time, finish time, address and area lines all
		// follow this pattern.
		Spannable spanDeveloper = UIUtil.colorText(activity, 
				activity.getString(R.string.developer_is), R.color.C_383838, production.getDeveloper(), R.color.C_999999);
		holder.tvDeveloper.setText(spanDeveloper);
		Spannable spanDesignTime = UIUtil.colorText(activity,
				activity.getString(R.string.design_time_is), R.color.C_383838, beginTime + "  -  " + endTime, R.color.C_999999);
		holder.tvDesignTime.setText(spanDesignTime);
		Spannable spanFinishTime = UIUtil.colorText(activity,
				activity.getString(R.string.finish_time_is), R.color.C_383838, finishTime, R.color.C_999999);
		holder.tvFinishTime.setText(spanFinishTime);
		Spannable spanAddress = UIUtil.colorText(activity,
				activity.getString(R.string.project_address_is), R.color.C_383838, production.getAddress(), R.color.C_999999);
		holder.tvAddress.setText(spanAddress);
		Spannable spanArea = UIUtil.colorText(activity,
				activity.getString(R.string.project_area_is), R.color.C_383838, production.getBuildingArea(), R.color.C_999999);
		holder.tvArea.setText(spanArea);
		holder.tvIntroduction.setText(production.getDescription());
		// Attachments split, in their array order, into images and everything else. An empty group
		// hides its section and a null array hides both, which resets whatever a recycled row
		// showed before.
		Attachment[] attachments = complex.getAttachments();
		if (attachments != null) {
			List<Attachment> imageAttachments = new ArrayList<Attachment>();
			List<Attachment> otherAttachments = new ArrayList<Attachment>();
			for (Attachment attachment : attachments) {
				if (attachment.isImage()) {
					imageAttachments.add(attachment);
				} else {
					otherAttachments.add(attachment);
				}
			}
			if (imageAttachments.size() <= 0) {
				holder.llyImages.setVisibility(View.GONE);
			} else {
				holder.llyImages.setVisibility(View.VISIBLE);
				// The header is the image label plus the count in full-width parentheses, for
				// example "（2）" for two images.
				holder.tvImages.setText(activity.getString(R.string.image) + "（" + imageAttachments.size() + "）");
				AttachmentImageAdapter adapter = new AttachmentImageAdapter(activity);
				adapter.setList(imageAttachments);
				holder.lvImages.setAdapter(adapter);
				holder.lvImages.setOnItemClickListener(new MyItemClickListener(adapter));
			}
			if (otherAttachments.size() <= 0) {
				holder.llyOthers.setVisibility(View.GONE);
			} else {
				holder.llyOthers.setVisibility(View.VISIBLE);
				holder.tvOthers.setText(activity.getString(R.string.file) + "（" + otherAttachments.size() + "）");
				// A new child adapter and click listener per bind keep each sub-list tied to this
				// row's attachments.
				AttachmentOtherAdapter adapter = new AttachmentOtherAdapter(activity);
				adapter.setList(otherAttachments);
				holder.lvOthers.setAdapter(adapter);
				holder.lvOthers.setOnItemClickListener(new MyItemClickListener(adapter));
			}
		} else {
			holder.llyImages.setVisibility(View.GONE);
			holder.llyOthers.setVisibility(View.GONE);
		}
		// The award header and list appear only for a non-null, non-empty array and are hidden
		// otherwise, so a recycled row never keeps another production's awards.
		ComplexAward[] awards = complex.getAwards();
		if (awards != null && awards.length > 0) {
			holder.tvAwards.setVisibility(View.VISIBLE);
			holder.lvAwards.setVisibility(View.VISIBLE);
			// A fresh nested adapter per bind receives the callback as it stands at bind time.
			ProductionAwardAdapter adapter = new ProductionAwardAdapter(activity);
			adapter.setCallback(callback);
			adapter.setList(awards);
			holder.lvAwards.setAdapter(adapter);
		} else {
			holder.tvAwards.setVisibility(View.GONE);
			holder.lvAwards.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setCallback(OnAttachmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces the contents; a null array leaves the list empty.
	 */
	public void setList(ComplexProduction[] experiences) {
		productions.clear();
		if (experiences != null) {
			Collections.addAll(productions, experiences);
		}
	}
	
	/**
	 * Appends in array order; a null array changes nothing.
	 */
	public void addList(ComplexProduction[] experiences) {
		if (experiences != null) {
			Collections.addAll(productions, experiences);
		}
	}
	
	/**
	 * Keeps the child adapter so a clicked position is looked up in that attachment sub-list
	 * rather than in the production list.
	 */
	private class MyItemClickListener implements AdapterView.OnItemClickListener {

		private BaseAdapter adapter;

		public MyItemClickListener(BaseAdapter attachmentAdapter) {
			adapter = attachmentAdapter;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (callback != null) {
				Attachment attachment = (Attachment) adapter.getItem(position);
				callback.onClick(attachment);
			}
		}
	}
	
	private static class Holder {
		TextView tvName;
		TextView tvDeveloper;
		TextView tvDesignTime;
		TextView tvFinishTime;
		TextView tvAddress;
		TextView tvArea;
		TextView tvIntroduction;
		LinearLayout llyImages;
		TextView tvImages;
		ListView lvImages;
		LinearLayout llyOthers;
		TextView tvOthers;
		ListView lvOthers;
		TextView tvAwards;
		ListView lvAwards;
	}
}
