/*
 * Posts a question through DiscussService and reports back to CommentView2: loading on, then the
 * saved question, then loading off, or loading off and then the error. Each request is kept in one
 * CompositeSubscription, so release can drop all of them together.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexComment;
import com.bellerio.business.service.DiscussService;
import com.bellerio.mvp.contract.CommentPresenter2;
import com.bellerio.mvp.contract.CommentView2;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The request runs on an io thread and reports on the main thread. release drops the view and
 * every request still running, so nothing reaches a destroyed screen.
 */
public class CommentPresenterImpl2 implements CommentPresenter2 {

    private CommentView2 view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public CommentPresenterImpl2(CommentView2 view) {
        this.view = view;
    }

    /**
     * Call only before release: afterwards view is null and the composite is unsubscribed.
     */
    @Override
    public void submitComment(final int taskId, String content) {
        view.setLoading(true);
        // just wraps the content so the service call runs in map at subscription time, on the io
        // thread chosen by subscribeOn, not on the caller's thread.
        subscriptions.add(Observable.just(content).map(new Func1<String, ComplexComment>() {
            @Override
            public ComplexComment call(String content) {
                return new DiscussService().addDiscussQuestion(taskId, content);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexComment>() {
            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            // RxJava sends either onCompleted or onError, never both, so loading is turned off
            // here as well as in onCompleted.
            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.onSubmitFailed((ProtocolException) e);
            }

            @Override
            public void onNext(ComplexComment comment) {
                // onNext comes before onCompleted, so the view gets the question while loading is
                // still on.
                view.onCommentSaved(comment);
            }
        }));
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
        view = null;
    }
}
