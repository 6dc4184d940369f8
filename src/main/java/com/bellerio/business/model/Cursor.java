package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

/**
 * Upload position of a file sent in chunks. The id starts as "0" (a new upload) until the server
 * gives the file id.
 */
public class Cursor {

    @JsonColumn(value = "fileId", alias = {"id"})
    private String id = "0";

    @JsonColumn("name")
    private String name;

    @JsonColumn("offset")
    private long offset;

    @JsonColumn(value = "totalSize", alias = {"total"})
    private long total;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public long getOffset() {
        return offset;
    }

    public long getTotal() {
        return total;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
