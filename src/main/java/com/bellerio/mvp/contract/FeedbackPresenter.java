package com.bellerio.mvp.contract;

/**
 * Sends a suggestion. type is 1 for a problem and 100 for anything else; attachmentIds may be
 * null.
 */
public interface FeedbackPresenter {
    void submit(int type, String content, String attachmentIds, String model);

    void detachView();
}
