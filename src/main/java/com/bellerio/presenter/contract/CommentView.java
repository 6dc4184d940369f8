/*
 * Callbacks for a screen that shows a task and its posts. It adds callbacks for loaded posts, the
 * task info, replies, removing a list item and scrolling to a post to the shared loading and error
 * callbacks of LoadingErrorView.
 */
package com.bellerio.presenter.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.task.TaskInfoResponse;

import java.util.List;

public interface CommentView extends LoadingErrorView {
    /**
     * now is the server time, for showing how long ago each post was written.
     */
    void onCommentsLoaded(long now, List<ComplexComment> data);

    void onCommentsFailed(ProtocolException e);

    void onMoreLoaded(boolean enable);

    void onEmptyStateChanged(boolean noData);

    void onTaskLoaded(TaskInfoResponse response);

    void onFetchError(ProtocolException e);

    void onReplyLoadingChanged(boolean loading);

    void onReplyFailed(ProtocolException e);

    void removeItem(int position);

    void scrollToComment(ComplexComment comment);
}
