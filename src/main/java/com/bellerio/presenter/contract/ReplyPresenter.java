package com.bellerio.presenter.contract;

/**
 * Loads the replies of a task's questions and sends new replies.
 */
public interface ReplyPresenter {
    void attach(int taskId);

    void loadReplies(int taskId);

    /**
     * toUserId and commentId are the author and the id of the post replied to.
     */
    void sendReply(int taskId, int toUserId, int commentId, String content);

    void destroy();
}
