package com.bellerio.mvp.contract;

/**
 * Reports a comment and its author.
 */
public interface ReportPresenter {
    void submitReport(int againstUserId, int contentId, String reason);

    void detachView();
}
