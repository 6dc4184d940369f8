/*
 * Drives the task comment screen. attach starts two independent requests, one for the task's
 * details and one for the first page of comments, and these finish in no set order. deleteComment
 * removes one comment by its id. Each request maps a single emitted id to a service call, and
 * CommentView receives the outcome. The comment-list load and the delete both drive the same
 * indicator through onLoadingStateChanged.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.disscuss.CommentListResponse;
import com.bellerio.business.response.disscuss.DeleteDiscussResponse;
import com.bellerio.business.response.task.TaskInfoResponse;
import com.bellerio.business.service.DiscussService;
import com.bellerio.business.service.ProjectService;
import com.bellerio.presenter.contract.CommentPresenter;
import com.bellerio.presenter.contract.CommentView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The requests run on io threads and report on the main thread. destroy drops the view and every
 * request still running, so nothing reaches a destroyed screen.
 */
public class CommentPresenterImpl implements CommentPresenter {

    /**
     * Questions requested for the one page the screen shows.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Set by the constructor and cleared by destroy. Every callback dereferences it, so no method
     * may be called after destroy.
     */
    private CommentView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public CommentPresenterImpl(CommentView view) {
        this.view = view;
    }

    /**
     * Loads the task, for its name, and the first page of its questions.
     */
    @Override
    public void attach(int taskId) {
        // The task request shows no loading indicator. Its failure goes to onFetchError, while a
        // failure of the comment list goes to onCommentsFailed.
        subscriptions.add(Observable.just(taskId).map(new Func1<Integer, TaskInfoResponse>() {
            @Override
            public TaskInfoResponse call(Integer taskId) {
                return new ProjectService().getTaskInfo(taskId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<TaskInfoResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onFetchError((ProtocolException) e);
            }

            @Override
            public void onNext(TaskInfoResponse response) {
                view.onTaskLoaded(response);
            }
        }));

        // Shown before the list request is subscribed. It is hidden in both onCompleted and
        // onError, because only one of the two runs.
        view.onLoadingStateChanged(true);
        subscriptions.add(Observable.just(taskId).map(new Func1<Integer, CommentListResponse>() {
            @Override
            public CommentListResponse call(Integer taskId) {
                return new DiscussService().getDiscussSummary(taskId, 1, PAGE_SIZE);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentListResponse>() {
            @Override
            public void onCompleted() {
                view.onLoadingStateChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadingStateChanged(false);
                view.onCommentsFailed((ProtocolException) e);
            }

            @Override
            public void onNext(CommentListResponse response) {
                // A null comment array becomes an empty list, so the view always gets a list and
                // the empty state turns on.
                List<ComplexComment> comments = new ArrayList<ComplexComment>();
                if (response.getComments() != null) {
                    comments.addAll(Arrays.asList(response.getComments()));
                }
                view.onCommentsLoaded(response.getServerTime(), comments);
                // More pages exist while this page holds fewer comments than the total count. For
                // example, 20 loaded of 35 gives true, and 12 of 12 gives false.
                view.onMoreLoaded(comments.size() < response.getTotalMessage());
                view.onEmptyStateChanged(comments.isEmpty());
            }
        }));
    }

    /**
     * Deletes a comment on the server and, on success, removes the row at position. The response
     * body itself is not read.
     */
    @Override
    public void deleteComment(final int position, int commentId) {
        view.onLoadingStateChanged(true);
        subscriptions.add(Observable.just(commentId).map(new Func1<Integer, DeleteDiscussResponse>() {
            @Override
            public DeleteDiscussResponse call(Integer commentId) {
                return new DiscussService().deleteDiscuss(commentId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DeleteDiscussResponse>() {
            @Override
            public void onCompleted() {
                view.onLoadingStateChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadingStateChanged(false);
                view.onErrorMessage((ProtocolException) e);
            }

            @Override
            public void onNext(DeleteDiscussResponse response) {
                view.removeItem(position);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
