/*
 * Shows a fixed array of ten keywords as a list, one TextView per row. Each bind stores the row's
 * keyword in the TextView's tag, and the static getKeyword reads it back from a row view, so a
 * click handler can get the word from the clicked view alone.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;

public class KeywordAdapter extends BaseAdapter {
	private Activity activity;
	private LayoutInflater inflater;
	private String[] keywords = new String[] {
	"规划", "建筑", "室内", "景观", "家具", "橱柜", "幕墙", "灯光", "平面", "设计", };
			
	public KeywordAdapter(Activity activity) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return keywords.length;
	}

	@Override
	public Object getItem(int position) {
		return keywords[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_keyword, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_item_keyword);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The tag is reset on every bind because a recycled row would otherwise report the keyword
		// of its previous position.
		holder.tvName.setTag(keywords[position]);
		holder.tvName.setText(keywords[position]);
		return convertView;
	}

	/**
	 * Expects a row view made by this adapter; any other view has no such child, so the lookup
	 * gets nothing and the call fails.
	 */
	public static String getKeyword(View view) {
		View tv = view.findViewById(R.id.tv_item_keyword);
		return (String) tv.getTag();
	}
	
	private static class ViewHolder {
		TextView tvName;
	}
}
