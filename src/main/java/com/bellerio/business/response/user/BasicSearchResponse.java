package com.bellerio.business.response.user;

/**
 * Reply to BasicSearchForm. Nothing reads its content.
 */
public class BasicSearchResponse {

    public BasicSearchResponse() {
    }
}
