package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.utils.StringUtil;

import java.io.Serializable;

/**
 * A task type or org service. selected is the local choice made in a category list.
 */
public class Category implements Serializable {

    private static final long serialVersionUID = 1L;

    @JsonColumn("id")
    private int id;

    @JsonColumn("name")
    private String name;

    @JsonColumn(hide = true)
    private boolean selected;

    public Category() {
    }

    /**
     * Display text of the categories, names separated by " / ". Null or empty gives "".
     */
    public static String format(Category[] categories) {
        return join(categories, " / ");
    }

    /**
     * Names joined with ",", as the server takes them. Null or empty gives "".
     */
    public static String getNames(Category[] categories) {
        return join(categories, ",");
    }

    private static String join(Category[] categories, String separator) {
        StringBuilder builder = new StringBuilder();
        if (categories != null) {
            for (Category category : categories) {
                if (category == null || StringUtil.isEmpty(category.getName())) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append(separator);
                }
                builder.append(category.getName());
            }
        }
        return builder.toString();
    }

    public boolean isSelected() {
        return selected;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
