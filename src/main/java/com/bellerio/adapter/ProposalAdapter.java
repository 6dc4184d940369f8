/*
 * Gives a list widget one row per Proposal held in an array. setItems swaps the array and notifies
 * the widget, and getView fills either a recycled row or a newly inflated one with that proposal's
 * name.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Proposal;

/**
 * The files of a tender (proposals or member introductions), one row each with the file's name.
 */
public class ProposalAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Starts as an empty array rather than null, so getCount returns 0 before setItems is first
     * called.
     */
    private Proposal[] items = new Proposal[0];

    public ProposalAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the rows; null leaves the list empty.
     */
    public void setItems(Proposal[] items) {
        this.items = items == null ? new Proposal[0] : items;
        // Without this notification the attached view keeps drawing the old rows and the old
        // count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Proposal getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so the same id can point to a different proposal after
        // setItems.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused when one is passed in, so only a null convertView costs an
        // inflation. Passing false keeps the new row from being attached to parent here, because
        // the adapter view attaches it itself.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_proposal, parent, false);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_item_proposal);
        tvName.setText(items[position].getName());
        return convertView;
    }
}
