package com.bellerio.business.response.user;

/**
 * Reply to BasicListForm. Nothing reads its content.
 */
public class BasicListResponse {

    public BasicListResponse() {
    }
}
