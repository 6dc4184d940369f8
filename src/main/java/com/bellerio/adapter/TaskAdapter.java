/*
 * Lists tasks with a title, a coloured status badge, the creation time, payment and categories,
 * one ComplexTask per row. setList replaces the backing list, addList appends to it, and
 * getProject returns a row's task or null when the position is out of range. getView reuses
 * recycled rows through a Holder cached in each row view's tag, so every field is set again on
 * each bind.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Category;
import com.bellerio.business.model.Task;
import com.bellerio.business.model.component.ComplexTask;
import com.bellerio.business.model.util.TaskUtil;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskAdapter extends BaseAdapter {

	private Activity activity;
	private List<ComplexTask> projectList;
	
	public TaskAdapter(Activity activity) {
		this.activity = activity;
		this.projectList = new ArrayList<ComplexTask>();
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
		// A null convertView means a new row is needed, and its child views are looked up once and
		// kept in the Holder.
		if(convertView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_task,
					parent, false);
			holder = new Holder();
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_item_task_time);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_item_task_title);
			holder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_item_task_status);
			holder.tvPayment = (TextView) convertView
					.findViewById(R.id.tv_item_task_payment);
			holder.tvCategory = (TextView) convertView
					.findViewById(R.id.tv_item_task_category);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		ComplexTask item = projectList.get(position);
		Category[] categories = item.getCategories();
		Task task = item.getTask();
		
		holder.tvTitle.setText(task.getName());
		
		holder.tvStatus.setText(TaskUtil.getStatus(activity, task.getStatus()));
		// The badge background is a rounded rectangle filled with the status colour from TaskUtil,
		// with a 4dp corner radius converted to pixels.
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
		
		holder.tvTime.setText(StringUtil.formatTime(task.getCreateTime(),
				activity.getString(R.string.format_time_01)));
		// Payment is formatted by StringUtil.formatMoney and shown with the fullwidth currency
		// sign ￥ in front.
		holder.tvPayment.setText("￥" + StringUtil.formatMoney(task.getPayment()));
		holder.tvCategory.setText(Category.format(categories));
		
		return convertView;
	}

	/**
	 * Returns null instead of throwing for a position outside 0..size-1; for example, -1 or size
	 * both give null.
	 */
	public ComplexTask getProject(int position) {
		return (position < projectList.size() && position >= 0)
				? projectList.get(position) : null;
	}
	
	/**
	 * Replaces the contents, and a null array just clears them. The view is not notified, so the
	 * caller calls notifyDataSetChanged afterwards.
	 */
	public void setList(ComplexTask[] projectList) {
		this.projectList.clear();
		if(projectList != null) {
			Collections.addAll(this.projectList, projectList);
		}
	}
	
	/**
	 * Appends after the existing rows and ignores a null array. As with setList, the caller
	 * refreshes the view.
	 */
	public void addList(ComplexTask[] projectList) {
		if(projectList != null) {
			Collections.addAll(this.projectList, projectList);
		}
	}
	
	private static class Holder {
		TextView tvTitle;
		TextView tvTime;
		TextView tvStatus;
		TextView tvPayment;
		TextView tvCategory;
	}
	
}
