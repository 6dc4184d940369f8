package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;

/**
 * Reply to a verify code request. result is set locally once the request succeeded.
 */
public class QueryVerifyCodeResponse {

    @JsonColumn(hide = true)
    private boolean result;

    public QueryVerifyCodeResponse() {
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }
}
