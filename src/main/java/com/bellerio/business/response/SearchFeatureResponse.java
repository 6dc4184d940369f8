/*
 * Wraps the feature article array bound to key list, with articles listed as an alias. No paging
 * data comes with it.
 */
package com.bellerio.business.response;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Article;

/**
 * The newest feature articles.
 */
public class SearchFeatureResponse {

    @JsonColumn(value = "list", alias = {"articles"})
    private Article[] articles;

    public SearchFeatureResponse() {
    }

    public Article[] getArticles() {
        return articles;
    }
}
