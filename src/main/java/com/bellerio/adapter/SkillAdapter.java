/*
 * Holds an editable list of skill strings, each row showing the skill and a delete button. The
 * button's tag carries its row position, and onClick hands that position to OnSkillChangeListener.
 * The item is removed only through deleteItem, not by the click itself. getSkills joins the
 * current skills with commas.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellerio.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkillAdapter extends BaseAdapter implements View.OnClickListener {

	private LayoutInflater inflater;
	private Activity activity;
	private List<String> skills;
	private OnSkillChangeListener listener;
	
	public SkillAdapter(Activity activity) {
		this.skills = new ArrayList<String>();
		this.activity = activity;
		// The inflater is fetched once and reused for every new row.
		this.inflater = activity.getLayoutInflater();
	}
	
	@Override
	public int getCount() {
		return skills == null ? 0 : skills.size();
	}

	@Override
	public Object getItem(int position) {
		return skills.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.item_skill,
					parent, false);
			holder = new ViewHolder();
			holder.tvSkill = (TextView) convertView
					.findViewById(R.id.tv_item_skill);
			holder.ivIcon = (ImageButton) convertView
					.findViewById(R.id.btn_item_skill);
			holder.ivIcon.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String skill = (String) getItem(position);
		holder.tvSkill.setTag(skill);
		holder.tvSkill.setText(skill);
		// The position tag is refreshed on every bind, because a recycled button may now belong to
		// a different row.
		holder.ivIcon.setTag(Integer.valueOf(position));
		
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// The tag is the Integer set in getView, and it is read before the listener is checked.
		int position = ((Integer)v.getTag()).intValue();
		if(listener != null) {
			listener.onSkillDeleted(position);
		}
	}
	
	/**
	 * Ignores null and exact duplicates matched by equals, so adding the same string twice keeps a
	 * single entry. addList appends without this duplicate check.
	 */
	public void addItem(String skill) {
		if(skill == null) {
			return;
		}
		
		for(String temp : skills) {
			if(temp.equals(skill)) {
				return;
			}
		}
		skills.add(skill);
	}
	
	/**
	 * Positions outside 0..size-1 are ignored rather than throwing, and the same holds for
	 * updateItem.
	 */
	public void deleteItem(int position) {
		if(position < 0 || position >= skills.size()) {
			return;
		}
		skills.remove(position);
	}
	
	public void updateItem(int position, String skill) {
		if(position < 0 || position >= skills.size()) {
			return;
		}
		skills.set(position, skill);
	}
	
	public void addList(String[] skills) {
		if(skills != null) {
			Collections.addAll(this.skills, skills);
		}
	}
	
	/**
	 * 格式化技能列表
	 */
	public String getSkills() {
		String allSkills;
		if(skills == null) {
			allSkills = "";
		} else {
			// Items are joined by a comma with no spaces, so ["A","B","C"] gives "A,B,C", and an
			// empty list gives "".
			StringBuilder builder = new StringBuilder();
			for(int i = 0; i < skills.size(); i++) {
				String skill = skills.get(i);
				if(i > 0) {
					builder.append(",");
				}
				builder.append(skill);
			}
			allSkills = builder.toString();
		}
		
		return allSkills;
	}
	
	public void setOnSkillChangeListener(OnSkillChangeListener listener) {
		this.listener = listener;
	}
	
	public interface OnSkillChangeListener {
		public void onSkillDeleted(int position);
	}
	
	private static class ViewHolder {
		TextView tvSkill;
		ImageButton ivIcon;
	}
	
}
