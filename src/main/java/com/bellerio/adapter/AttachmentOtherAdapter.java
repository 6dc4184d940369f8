/*
 * Shows Attachment objects as list rows, drawn from an internal list that setList refills. getView
 * inflates a row layout only when no recycled view is offered. It keeps the icon and name views in
 * a Holder stored as the view's tag, then binds the attachment at the position. The list starts
 * empty, so nothing shows until setList runs and the owner notifies the change.
 */
package com.bellerio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Attachment;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only list of non-image attachments: the file type's icon and the file name.
 */
public class AttachmentOtherAdapter extends BaseAdapter {

    /**
     * Used only for its layout inflater when a new row is built.
     */
    private Activity activity;
    private List<Attachment> attachments;

    public AttachmentOtherAdapter(Activity activity) {
        this.activity = activity;
        // This list object is never reassigned; setList clears and refills it, so the caller's
        // list is not kept.
        this.attachments = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.attachments.size();
    }

    @Override
    public Object getItem(int position) {
        return this.attachments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it is not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        if (convertView == null) {
            LayoutInflater inflater = this.activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.item_attachment_other, parent, false);

            holder = new Holder();
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_attachment_other_icon);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_attachment_other_name);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the Holder set when it was first inflated, so
            // findViewById is skipped.
            holder = (Holder) convertView.getTag();
        }

        Attachment attachment = this.attachments.get(position);
        holder.ivIcon.setImageResource(attachment.getIconId());
        holder.tvName.setText(attachment.getName());

        return convertView;
    }

    /**
     * Copies into the adapter's own list; null clears it. Callers must call notifyDataSetChanged.
     */
    public void setList(List<Attachment> attachments) {
        this.attachments.clear();
        if (attachments != null) {
            this.attachments.addAll(attachments);
        }
    }

    private static class Holder {
        ImageView ivIcon;
        TextView tvName;
    }
}
