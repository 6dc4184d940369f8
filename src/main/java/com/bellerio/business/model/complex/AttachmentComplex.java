/*
 * Holds the attachment array of a task, read from the JSON key attachments; getAttachments returns
 * that same array.
 */
package com.bellerio.business.model.complex;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Attachment;

/**
 * The attachment list of a task.
 */
public class AttachmentComplex {

    @JsonColumn("attachments")
    private Attachment[] attachments;

    public AttachmentComplex() {
    }

    public Attachment[] getAttachments() {
        return attachments;
    }
}
