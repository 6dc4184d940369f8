/*
 * Adapts a fixed PickerItem array to a wheel widget. The base AbstractWheelTextAdapter builds each
 * text view from getItemText, and the view override then makes only the construction-time index
 * bold.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Wheel adapter over picker items; the item selected when it was made is shown in bold.
 */
public class PickerAdapter extends AbstractWheelTextAdapter {
    private final PickerItem[] items;
    /**
     * Fixed at construction, so scrolling the wheel does not move the bold row. With a value of 2,
     * only row 2 is bold; with -1, none are.
     */
    private final int selectedIndex;

    public PickerAdapter(Context context, PickerItem[] items, int selectedIndex) {
        super(context);
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    public PickerItem getItem(int index) {
        return items[index];
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        return items[index].getText();
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = super.getItem(index, convertView, parent);
        // Views that are not a TextView are returned unchanged. NORMAL is set explicitly, so a
        // reused view loses bold from another row.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(null, index == selectedIndex ? Typeface.BOLD : Typeface.NORMAL);
        }
        return view;
    }
}
