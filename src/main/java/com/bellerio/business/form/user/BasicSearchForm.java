/*
 * Searches users by keyword and area code, one page at a time, at the user search path.
 * ComplexSearchForm sends the same three keys to searchData.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class BasicSearchForm extends Form {
    private static final String HOST = BASE_HOST + "api/user/search.do";

    @JsonColumn("page")
    private int page;

    /**
     * keyWord with a capital W, the same key the org search form uses.
     */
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
