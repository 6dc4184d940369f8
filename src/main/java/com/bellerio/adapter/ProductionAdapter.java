/*
 * Shows ComplexProduction rows held in an internal list; setProductions replaces the rows and
 * addProductions appends to them. getView inflates a row once and makes the adapter itself the
 * delete button's click listener. Each bind then tags the button with that row's production, so
 * onClick reads from the tag which production to hand to the listener.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Production;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The productions of ProductionActivity: name and time span per row, and a delete button that asks
 * the listener to confirm.
 */
public class ProductionAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * Never reassigned; both setters change this one list.
     */
    private List<ComplexProduction> productions = new ArrayList<ComplexProduction>();
    private ProductionAdapterListener listener;

    public ProductionAdapter(Context context) {
        this.context = context;
    }

    public void setListener(ProductionAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the rows; null leaves none. Call notifyDataSetChanged afterwards.
     */
    public void setProductions(ComplexProduction[] productions) {
        this.productions.clear();
        // Delegating to addProductions keeps the null handling in one place.
        addProductions(productions);
    }

    public void addProductions(ComplexProduction[] productions) {
        if (productions != null) {
            // Appended in array order; duplicates are not filtered.
            Collections.addAll(this.productions, productions);
        }
    }

    @Override
    public int getCount() {
        return productions.size();
    }

    /**
     * Null outside the rows, e.g. for the list's header position.
     */
    @Override
    public ComplexProduction getItem(int position) {
        return position >= 0 && position < productions.size() ? productions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_production, parent, false);
            // Set only when a row is first inflated, because one adapter serves as the listener
            // for every row; what changes per bind is the tag.
            convertView.findViewById(R.id.btn_item_production_delete).setOnClickListener(this);
        }
        Production production = productions.get(position).getProduction();
        // Begin and end times use the same pattern and are joined with a spaced bar.
        String format = context.getString(R.string.format_time_03);
        ((TextView) convertView.findViewById(R.id.tv_item_production_name)).setText(production.getName());
        ((TextView) convertView.findViewById(R.id.tv_item_production_time)).setText(
                StringUtil.formatTime(production.getBeginTime(), format) + "  |  "
                        + StringUtil.formatTime(production.getEndTime(), format));
        // Set on every bind, since a recycled row would otherwise still point at the production it
        // showed before.
        convertView.findViewById(R.id.btn_item_production_delete).setTag(productions.get(position));
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, taps on the delete button do nothing.
        if (listener != null) {
            listener.showDeleteConfirm((ComplexProduction) v.getTag());
        }
    }
}
