package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

/**
 * Paging data of a list reply. total is the number of items.
 */
public class Page {

    @JsonColumn("current")
    private int current;

    @JsonColumn("total")
    private int total;

    @JsonColumn("hasMore")
    private boolean hasMore;

    public Page() {
    }

    public boolean hasMore() {
        return hasMore;
    }

    public int getCurrent() {
        return current;
    }

    public int getTotal() {
        return total;
    }
}
