package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

/**
 * One "what is new" entry, opened at url.
 */
public class Article {

    @JsonColumn("name")
    private String name;

    @JsonColumn("url")
    private String url;

    public Article() {
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
