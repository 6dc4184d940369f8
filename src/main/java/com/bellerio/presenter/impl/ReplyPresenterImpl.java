/*
 * Loads a task's threaded comments and posts replies. loadReplies fetches the whole discussion on
 * an io thread and, back on the main thread, broadcasts each comment over the default EventBus
 * rather than handing a list to the view. sendReply creates a reply and asks the view to scroll to
 * it. The two methods use different indicators, onReplyLoadingChanged and onLoadingStateChanged,
 * and destroy cancels both kinds of request.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.response.disscuss.CommentListResponse;
import com.bellerio.business.service.DiscussService;
import com.bellerio.presenter.contract.CommentView;
import com.bellerio.presenter.contract.ReplyPresenter;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReplyPresenterImpl implements ReplyPresenter {

    /**
     * Cleared by destroy. All callbacks dereference it, so the presenter cannot be used after that
     * call.
     */
    private CommentView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ReplyPresenterImpl(CommentView view) {
        this.view = view;
    }

    /**
     * Nothing is kept: every call names its task.
     */
    @Override
    public void attach(int taskId) {
    }

    /**
     * Fetches every post of the task with its replies, and hands each one to CommentActivity's
     * "update_comment" event, which puts it in the list and expands the groups.
     */
    @Override
    public void loadReplies(int taskId) {
        view.onReplyLoadingChanged(true);
        subscriptions.add(Observable.just(taskId).map(new Func1<Integer, CommentListResponse>() {
            @Override
            public CommentListResponse call(Integer taskId) {
                return new DiscussService().getDiscusses(taskId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CommentListResponse>() {
            @Override
            public void onCompleted() {
                view.onReplyLoadingChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onReplyLoadingChanged(false);
                view.onReplyFailed((ProtocolException) e);
            }

            @Override
            public void onNext(CommentListResponse response) {
                // A null array posts nothing, and onCompleted still hides the indicator. Otherwise
                // comments go out one at a time, in the order the server gave them.
                if (response.getComments() != null) {
                    for (ComplexComment comment : response.getComments()) {
                        EventBus.getDefault().post(comment, "update_comment");
                    }
                }
            }
        }));
    }

    @Override
    public void sendReply(final int taskId, final int toUserId, final int commentId, String content) {
        view.onLoadingStateChanged(true);
        // The content string is the emitted value. taskId, toUserId and commentId are captured as
        // finals, so the reply goes to the comment and user given at call time.
        subscriptions.add(Observable.just(content).map(new Func1<String, ComplexComment>() {
            @Override
            public ComplexComment call(String content) {
                return new DiscussService().addDiscussReply(taskId, toUserId, commentId, content);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexComment>() {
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
            public void onNext(ComplexComment comment) {
                // The service returns the created reply, which the view scrolls to. No list reload
                // is started here.
                view.scrollToComment(comment);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
