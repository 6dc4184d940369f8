/*
 * Feeds a ListView with award rows from an in-memory list, each showing the award name with its
 * formatted time, the institution, the description and two attachment sub-lists split by whether
 * an attachment is an image. Callers fill the list with setList or addList (setAwards and
 * addAwards just delegate), edit it with add, update and remove matched on the award id, and read
 * it back through getAwards or getIds. None of these methods calls notifyDataSetChanged, so the
 * caller must do so after a change. The listener is read when a row is bound, and the attachment
 * callback is read when an attachment is clicked.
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
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AwardAdapter extends BaseAdapter{
	
	private Activity activity;
	private List<ComplexAward> awardList;
	
	/**
	 * Read only when an attachment row is clicked, so it may be set after rows are shown; while
	 * null, attachment clicks do nothing.
	 */
	private OnAttachmentCallback callback;

	/**
	 * Read at bind time to decide whether the delete button shows, so rows already on screen
	 * change only after they are bound again.
	 */
	private AwardAdapterListener listener;
	
	public AwardAdapter(Activity activity) {
		this.activity = activity;
		awardList = new ArrayList<ComplexAward>();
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
		// The first time a row is needed, its layout is inflated and its subviews are cached in a
		// Holder stored as the view's tag; a recycled row reuses that Holder instead of looking
		// the views up again.
		if (convertView == null) {
			holder = new Holder();
			LayoutInflater inflater = activity.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_award, parent, false);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_award_name);
			holder.tvOrganization = (TextView) convertView.findViewById(R.id.tv_award_organization);
			holder.tvIntroduction = (TextView) convertView.findViewById(R.id.tv_award_introduction);
			holder.llyImages = (LinearLayout) convertView.findViewById(R.id.lly_award_attachment_image);
			holder.tvImages = (TextView) convertView.findViewById(R.id.tv_award_atachment_image);
			holder.lvImages = (ListView) convertView.findViewById(R.id.lv_award_attachment_image);
			holder.llyOthers = (LinearLayout) convertView.findViewById(R.id.lly_award_attachment_other);
			holder.tvOthers = (TextView) convertView.findViewById(R.id.tv_award_atachment_other);
			holder.lvOthers = (ListView) convertView.findViewById(R.id.lv_award_attachment_other);
			holder.ivDelete = convertView.findViewById(R.id.btn_award_delete);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		View view = convertView.findViewById(R.id.lly_item_award_body);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
		// The first row gets a 9 dp top margin and every later row 7 dp. Both branches set the
		// margin because a recycled view keeps the margin from its previous position.
		if (position == 0) {
			params.topMargin = DisplayUtil.dp2px(activity, 9);
		} else {
			params.topMargin = DisplayUtil.dp2px(activity, 7);
		}
		view.setLayoutParams(params);
		final ComplexAward complex = awardList.get(position);
		Award award = complex.getAward();
		// Only a screen that listens can delete, so the button shows only there.
		holder.ivDelete.setVisibility(listener == null ? View.GONE : View.VISIBLE);
		// The captured complex is this row's own item, so a recycled row's button confirms the
		// award the row currently shows.
		holder.ivDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.confirmAward(complex);
			}
		});
		// The formatted time is appended straight after the name, with no separator added here.
		String time = StringUtil.formatTime(award.getTime(), activity.getString(R.string.format_time_05));
		holder.tvName.setText(award.getName() + time);
		holder.tvOrganization.setText(award.getInstitution() + "  " + activity.getString(R.string.promulgate));
		holder.tvIntroduction.setText(award.getDescription());
		// Attachments are sorted, in their array order, into images and everything else, and each
		// group gets its own section. A section with nothing in it is hidden, and a null array
		// hides both sections. Every branch sets visibility because a recycled row would otherwise
		// keep the previous row's sections.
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
				// The header is the image label followed by the count in full-width parentheses,
				// so three images give the label plus "（3）".
				holder.tvImages.setText(activity.getString(R.string.image) + "（" + imageAttachments.size() + "）");
				// A new child adapter and click listener are made on every bind, so the sub-list
				// always shows this row's attachments.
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
				AttachmentOtherAdapter adapter = new AttachmentOtherAdapter(activity);
				adapter.setList(otherAttachments);
				holder.lvOthers.setAdapter(adapter);
				holder.lvOthers.setOnItemClickListener(new MyItemClickListener(adapter));
			}
		} else {
			holder.llyImages.setVisibility(View.GONE);
			holder.llyOthers.setVisibility(View.GONE);
		}
		return convertView;
	}

	public void setCallback(OnAttachmentCallback callback) {
		this.callback = callback;
	}

	/**
	 * Replaces the whole contents; a null array leaves the list empty.
	 */
	public void setList(ComplexAward[] experiences) {
		awardList.clear();
		if (experiences != null) {
			Collections.addAll(awardList, experiences);
		}
	}
	
	/**
	 * Appends in array order without checking for duplicates; a null array changes nothing.
	 */
	public void addList(ComplexAward[] experiences) {
		if (experiences != null) {
			Collections.addAll(awardList, experiences);
		}
	}
	
	public void setListener(AwardAdapterListener listener) {
		this.listener = listener;
	}

	public void setAwards(ComplexAward[] awards) {
		setList(awards);
	}

	public void addAwards(ComplexAward[] awards) {
		addList(awards);
	}

	public void add(ComplexAward award) {
		awardList.add(award);
	}

	/**
	 * Replaces the award with the same id; an award not in the list is ignored.
	 */
	public void update(ComplexAward award) {
		// The scan does not stop at the first hit, so every entry with a matching id is replaced.
		for (int i = 0; i < awardList.size(); i++) {
			if (awardList.get(i).getAward().getId() == award.getAward().getId()) {
				awardList.set(i, award);
			}
		}
	}

	public void remove(ComplexAward award) {
		// Walks from the end so that removing an entry does not shift the indices still to be
		// checked; every entry with a matching id is removed.
		for (int i = awardList.size() - 1; i >= 0; i--) {
			if (awardList.get(i).getAward().getId() == award.getAward().getId()) {
				awardList.remove(i);
			}
		}
	}

	public ComplexAward[] getAwards() {
		return awardList.toArray(new ComplexAward[awardList.size()]);
	}

	/**
	 * The award ids joined by commas, "" for none.
	 */
	public String getIds() {
		// A comma goes in only before each id after the first, so ids 4 and 9 give "4,9".
		StringBuilder ids = new StringBuilder();
		for (ComplexAward complex : awardList) {
			if (ids.length() > 0) {
				ids.append(",");
			}
			ids.append(complex.getAward().getId());
		}
		return ids.toString();
	}
	
	/**
	 * Keeps the child adapter so a clicked position is looked up in that attachment sub-list, not
	 * in the award list.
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
		TextView tvOrganization;
		TextView tvIntroduction;
		LinearLayout llyImages;
		TextView tvImages;
		ListView lvImages;
		LinearLayout llyOthers;
		TextView tvOthers;
		ListView lvOthers;
		View ivDelete;
	}
}
