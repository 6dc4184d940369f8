package com.bellerio.mvp.contract;

/**
 * Posts a new question on a task.
 */
public interface CommentPresenter2 {
    void submitComment(int taskId, String content);

    void release();
}
