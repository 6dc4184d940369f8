package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Cursor;

/**
 * Reply to a chunk that is not the last: where the upload stands.
 */
public class CursorResponse {

    @JsonColumn("cursor")
    private Cursor cursor;

    public CursorResponse() {
    }

    public Cursor getCursor() {
        return cursor;
    }
}
