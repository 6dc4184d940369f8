/*
 * Shows a list of Area entries as rows of R.layout.item_area, each with the area name and an arrow
 * that appears only when the area has child areas. setList fills the list from either a List or an
 * array, and getView binds rows through a ViewHolder. The static getArea recovers a row's Area
 * from the tag that getView stores on the name view, so a click handler can find the tapped area
 * from the row view alone.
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
import com.bellerio.business.model.Area;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaAdapter extends BaseAdapter {

    private Activity        activity;
    private List<Area>      areas;
    private LayoutInflater  inflater;

    public AreaAdapter(Activity activity) {
        this.activity = activity;
        this.areas = new ArrayList<>();
        // The inflater is fetched once here and reused for every inflation in getView.
        this.inflater = this.activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.areas.size();
    }

    @Override
    public Object getItem(int position) {
        return this.areas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_area, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.llyLayout = convertView.findViewById(R.id.lly_item_area);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_area);
            viewHolder.ivNext = (ImageView) convertView.findViewById(R.id.iv_item_area);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Area area = this.areas.get(position);
        // This tag is the only link between a row view and its Area, and getArea reads it back.
        viewHolder.tvName.setTag(area);
        viewHolder.tvName.setText(area.getName());

        // INVISIBLE rather than GONE keeps the arrow's space, so names line up whether or not an
        // area has children. A null or zero-length child array hides the arrow.
        if (area.getAreas() != null &&
                    area.getAreas().length > 0) {
            viewHolder.ivNext.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivNext.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public void setList(List<Area> areas) {
        this.areas.clear();
        if (areas != null) {
            this.areas.addAll(areas);
        }
    }

    public void setList(Area[] areas) {
        this.areas.clear();
        if (areas != null) {
            Collections.addAll(this.areas, areas);
        }
    }

    /**
     * The view must be a row built by getView. Otherwise the lookup fails or the tag is not an
     * Area.
     */
    public static Area getArea(View view) {
        View tv = view.findViewById(R.id.tv_item_area);
        Area area = (Area) tv.getTag();
        return area;
    }

    private static class ViewHolder {
        View llyLayout;
        TextView tvName;
        ImageView ivNext;
    }
}
