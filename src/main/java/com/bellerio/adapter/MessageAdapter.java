package com.bellerio.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Area;
import com.bellerio.business.model.Message;
import com.bellerio.business.model.MessageMapping;
import com.bellerio.business.model.component.ComplexMessage;
import com.bellerio.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists messages. Each ComplexMessage supplies the message, its read mapping and the prepared
 * title, content and logo.
 */
public class MessageAdapter extends BaseAdapter {
	private Activity activity;
	private List<ComplexMessage> messages;
	
	/**
	 * The default icon shows while loading and on failure. Images are cached in memory and on
	 * disk. RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.user_boy)
			.showImageOnLoading(R.mipmap.user_boy).cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public MessageAdapter(Activity activity) {
		this.activity = activity;
		messages = new ArrayList<ComplexMessage>();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_message, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_item_message);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_item_message_title);
			holder.tvBody = (TextView) convertView.findViewById(R.id.tv_item_message_body);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_item_message_time);
			holder.ivMark = (ImageView) convertView.findViewById(R.id.iv_item_message_mark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ComplexMessage complex = messages.get(position);
		Message message = complex.getMessage();
		MessageMapping mapping = complex.getMapping();
		ComplexMessage.MessageUI ui = complex.getUi();
		// The unread mark shows only when isRead is exactly 0. Any other value counts as read.
		if (mapping.getIsRead() == 0) {
			holder.ivMark.setVisibility(View.VISIBLE);
		} else {
			holder.ivMark.setVisibility(View.GONE);
		}
		// An empty title, body or logo hides its view instead of leaving a gap. Each branch sets
		// visibility both ways because rows are recycled.
		if (StringUtil.isEmpty(ui.getTitle())) {
			holder.tvTitle.setVisibility(View.GONE);
		} else {
			holder.tvTitle.setVisibility(View.VISIBLE);
			holder.tvTitle.setText(ui.getTitle());
		}
		if (StringUtil.isEmpty(ui.getContent())) {
			holder.tvBody.setVisibility(View.GONE);
		} else {
			holder.tvBody.setVisibility(View.VISIBLE);
			holder.tvBody.setText(ui.getContent());
		}
		if (StringUtil.isEmpty(ui.getLogo())) {
			holder.ivIcon.setVisibility(View.GONE);
		} else {
			holder.ivIcon.setVisibility(View.VISIBLE);
			// The logo value "local", in any letter case, selects the bundled event icon instead
			// of loading a URL.
			if ("local".equalsIgnoreCase(ui.getLogo())) {
				ImageLoader.getInstance().cancelDisplayTask(holder.ivIcon);
				holder.ivIcon.setImageResource(R.mipmap.ic_event_icon);
			} else {
				ImageLoader.getInstance().displayImage(ui.getLogo(), holder.ivIcon, options);
			}
		}
		holder.tvTime.setText(StringUtil.formatTime(message.getTime(), activity.getString(R.string.format_time_01)));
		return convertView;
	}

	/**
	 * Marks the row read in memory only, and out-of-range positions are ignored. The list must be
	 * refreshed for the mark to disappear.
	 */
	public void updateItemMarkRead(int position) {
		if (position >= 0 && position < messages.size()) {
			ComplexMessage complex = messages.get(position);
			complex.getMapping().setIsRead(1);
		}
	}

	/**
	 * Replaces all contents, and null leaves the list empty.
	 */
	public void setList(ComplexMessage[] areas) {
		messages.clear();
		if (areas != null) {
			Collections.addAll(messages, areas);
		}
	}

	/**
	 * Appends to the current contents, and null is ignored.
	 */
	public void addList(ComplexMessage[] areas) {
		if (areas != null) {
			Collections.addAll(messages, areas);
		}
	}

	public static Area getArea(View view) {
		View tv = view.findViewById(R.id.tv_item_area);
		return (Area) tv.getTag();
	}

	private static class ViewHolder {
		ImageView ivIcon;
		TextView tvTitle;
		TextView tvBody;
		TextView tvTime;
		ImageView ivMark;
	}
}
