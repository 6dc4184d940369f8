/*
 * Keeps two arrays: the categories chosen before the full list arrives, and the full list, whose
 * own selected flags then hold the state. setCategories marks each incoming entry by comparing
 * names with what getCategories returns. A later call therefore carries over the choice made on
 * the earlier list. toggleItem flips one entry's flag, and getView shows that flag as a check
 * mark. Until the full list is set, getCount is zero and no rows are drawn.
 */
package com.bellerio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.business.model.Category;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of categories to pick from. The categories given first are the current choice; once the
 * full list is set, the entries whose names match them start selected, and getCategories returns
 * the entries selected now.
 */
public class CategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read only while categories is still null; afterwards the flags on the full list decide.
     */
    private Category[] chosen;
    private Category[] categories;

    public CategoryAdapter(Context context, Category[] chosen) {
        this.context = context;
        this.chosen = chosen;
    }

    /**
     * A null list leaves the current one in place.
     */
    public void setCategories(Category[] categories) {
        if (categories == null) {
            return;
        }
        // Taken before this.categories is replaced, so it reflects the previous list or, the first
        // time, chosen. Example: chosen {A}, new list {A, B, C} gives A selected, B and C not.
        Category[] selected = getCategories();
        for (Category category : categories) {
            // Matching is by name, so new objects with the same name keep their selection.
            category.setSelected(contains(selected, category.getName()));
        }
        this.categories = categories;
    }

    /**
     * The selected categories; before the list is set, the ones given to the constructor.
     */
    public Category[] getCategories() {
        if (categories == null) {
            return chosen;
        }
        List<Category> selected = new ArrayList<Category>();
        for (Category category : categories) {
            if (category.isSelected()) {
                selected.add(category);
            }
        }
        return selected.toArray(new Category[selected.size()]);
    }

    public void toggleItem(int position) {
        // Requires setCategories to have run and a position below getCount. The row is not redrawn
        // here; callers notify the change.
        Category category = categories[position];
        category.setSelected(!category.isSelected());
    }

    public void toggleSelection(int position) {
        toggleItem(position);
    }

    private static boolean contains(Category[] categories, String name) {
        if (categories != null) {
            for (Category category : categories) {
                // Null entries in the array are skipped rather than compared.
                if (category != null && StringUtil.isEqual(category.getName(), name)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        // Zero before the list is set, so getItem and getView are not reached while categories is
        // null.
        return categories == null ? 0 : categories.length;
    }

    @Override
    public Object getItem(int position) {
        return categories[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category, parent, false);
        }
        Category category = categories[position];
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
        ImageView ivSelected = (ImageView) convertView.findViewById(R.id.iv_category_selected);
        tvName.setText(category.getName());
        // INVISIBLE rather than GONE keeps the mark's space, so names stay aligned whether or not
        // a row is selected.
        ivSelected.setVisibility(category.isSelected() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
