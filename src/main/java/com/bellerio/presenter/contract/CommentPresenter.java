package com.bellerio.presenter.contract;

/**
 * Loads a task and its questions for CommentActivity, and deletes the user's own posts.
 */
public interface CommentPresenter {
    void attach(int taskId);

    /**
     * position is the list position the view removes once the post is deleted.
     */
    void deleteComment(int position, int commentId);

    void destroy();
}
