/*
 * Declares one click hook that receives the chosen Attachment.
 */
package com.bellerio.callback;

import com.bellerio.business.model.Attachment;

public interface OnAttachmentCallback {
    void onClick(Attachment attachment);
}
