/*
 * Sends the same page, keyWord and areaCode keys as BasicSearchForm; it differs only in using the
 * searchData path.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Like BasicSearchForm, but each user comes with the user's org.
 */
public class ComplexSearchForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/searchData.do";

    /**
     * page is an int and defaults to 0, while keyWord and areaCode stay null until set.
     */
    @JsonColumn("page")
    private int page;

    @JsonColumn("keyWord")
    private String keyWord;

    @JsonColumn("areaCode")
    private String areaCode;

    @Override
    public String getHost() {
        return HOST;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }
}
