/*
 * Shows tasks along with their publishers, binding each row's title, status badge, creation time,
 * payment, categories, and the publisher's name and avatar. setList replaces the backing list,
 * addList appends to it, getView binds one ComplexTask per row, and getProject gives a
 * bounds-checked lookup. The adapter itself is the click listener for every row's publisher area.
 * During binding the row's User is stored as that view's tag, and on a tap it is handed to
 * OnPublisherSelectedListener.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.User;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PublishedTaskAdapter extends BaseAdapter implements
		View.OnClickListener {

	private Activity activity;
	private List<ComplexTask> projectList;
	private OnPublisherSelectedListener listener;
	/**
	 * These image options are shared by all rows: cache in memory and on disk, and decode as
	 * RGB_565.
	 */
	private DisplayImageOptions options;
	
	public PublishedTaskAdapter(Activity activity) {
		this.activity = activity;
		this.projectList = new ArrayList<ComplexTask>();
		this.options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
	
	@Override
	public int getCount() {
		return projectList.size();
	}

	@Override
	public Object getItem(int position) {
		return projectList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// The publisher area gets its click listener only once, when the row is inflated. The user
		// it reports comes from the tag, which is refreshed on every bind.
		if(convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_published_task,
					parent, false);
			holder = new Holder();
			holder.vPadding = convertView
					.findViewById(R.id.v_item_published_task_padding);
			holder.ivMark = (ImageView) convertView
					.findViewById(R.id.iv_item_published_task_deal);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_time);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_title);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_status);
			holder.tvPayment = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_payment);
			holder.tvCategory = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_category);
			holder.llyPublisher = (LinearLayout) convertView
					.findViewById(R.id.lly_item_published_task_publisher);
			holder.llyPublisher.setOnClickListener(this);
			holder.tvPublisher = (TextView) convertView
					.findViewById(R.id.tv_item_published_task_publisher);
			holder.ivPublisher = (ImageView) convertView
					.findViewById(R.id.iv_item_published_task_publisher);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ComplexTask item = projectList.get(position);
		Category[] categories = item.getCategories();
		Task task = item.getTask();
		User user = item.getUser();
		
		holder.tvTitle.setText(task.getName());
		
		holder.tvStatus.setText(TaskUtil.getStatus(activity, task.getStatus()));
		// The status badge is a rounded rectangle filled with the status colour, with a 4dp corner
		// radius converted to pixels.
		int fillColor = TaskUtil.getColor(activity, task.getStatus());
		int roundRadius = DisplayUtil.dp2px(activity, 4.0F);
		GradientDrawable gd = new GradientDrawable();
		gd.setColor(fillColor);
		gd.setCornerRadius(roundRadius);
		// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			holder.tvStatus.setBackground(gd);
		} else {
			holder.tvStatus.setBackgroundDrawable(gd);
		}
		
		// The mark and its padding view are shown or hidden together, based on TaskUtil.canInvite
		// for the task's status.
		if(TaskUtil.canInvite(task.getStatus())) {
			holder.ivMark.setVisibility(View.VISIBLE);
			holder.vPadding.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
			holder.vPadding.setVisibility(View.GONE);
		}
		holder.tvTime.setText(StringUtil.formatTime(task.getCreateTime(),
				activity.getString(R.string.format_time_01)));
		// Payment is shown with the fullwidth currency sign ￥ in front of it.
		holder.tvPayment.setText("￥" + StringUtil.formatMoney(task.getPayment()));
		holder.tvCategory.setText(Category.format(categories));
		
		// The tag is rewritten on every bind, so a recycled row reports its current user when
		// clicked.
		holder.llyPublisher.setTag(user);
		Spannable spannable = UIUtil.colorText(activity, user.getName(),
				R.color.C_383838, "  " + activity.getString(R.string.publish),
				R.color.C_999999);
		holder.tvPublisher.setText(spannable);
		// Any pending load is cancelled first, so a slow image for an earlier row cannot land in
		// this recycled view. Gender 1 picks the boy placeholder and any other value picks the
		// girl one. The placeholder is replaced by the logo only when the logo is non-empty.
		ImageLoader.getInstance().cancelDisplayTask(holder.ivPublisher);
		if(user.getGender() == 1) {
			holder.ivPublisher.setImageResource(R.mipmap.user_boy);
		} else {
			holder.ivPublisher.setImageResource(R.mipmap.user_girl);
		}
		if(!StringUtil.isEmpty(user.getLogo())) {
			ImageLoader.getInstance().displayImage(user.getLogoUrl(),
					holder.ivPublisher, options);
		}
		
		return convertView;
	}

	/**
	 * Returns null instead of throwing for a position outside 0..size-1, such as -1 or size.
	 */
	public ComplexTask getProject(int position) {
		return (position < projectList.size() && position >= 0)
				? projectList.get(position) : null;
	}
	
	/**
	 * Replaces the contents, and null just clears them. Neither this method nor addList notifies
	 * the view, so the caller calls notifyDataSetChanged.
	 */
	public void setList(ComplexTask[] projectList) {
		this.projectList.clear();
		if(projectList != null) {
			Collections.addAll(this.projectList, projectList);
		}
	}
	
	/**
	 * Appends after the existing rows, and a null array changes nothing.
	 */
	public void addList(ComplexTask[] projectList) {
		if(projectList != null) {
			Collections.addAll(this.projectList, projectList);
		}
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			User user = (User) v.getTag();
			listener.onPublisherSelected(user);
		}
	}
	
	public void setOnPublisherSelectedListener(
			OnPublisherSelectedListener listener) {
		this.listener = listener;
	}
	
	public interface OnPublisherSelectedListener {
		public void onPublisherSelected(User user);
	}
	
	private static class Holder {
		View vPadding;
		ImageView ivMark;
		TextView tvTitle;
		TextView tvTime;
		TextView tvStatus;
		TextView tvPayment;
		TextView tvCategory;
		LinearLayout llyPublisher;
		ImageView ivPublisher;
		TextView tvPublisher;
	}
	
}
