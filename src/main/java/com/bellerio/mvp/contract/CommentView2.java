/*
 * Receives the saved question, a failed submit's error, and the loading state around the submit.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;

public interface CommentView2 {
    void onCommentSaved(ComplexComment comment);

    void onSubmitFailed(ProtocolException e);

    void setLoading(boolean loading);
}
