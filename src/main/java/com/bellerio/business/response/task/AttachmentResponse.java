package com.bellerio.business.response.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;

/**
 * Reply to the last chunk of an upload: the stored attachment.
 */
public class AttachmentResponse {

    @JsonColumn("attachment")
    private Attachment attachment;

    public AttachmentResponse() {
    }

    public Attachment getAttachment() {
        return attachment;
    }
}
