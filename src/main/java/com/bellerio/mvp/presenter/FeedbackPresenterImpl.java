/*
 * Sends user feedback with optional attachments and reports the outcome to a FeedbackView. submit
 * fills a FeedbackForm, shows loading, and posts the form through BaseDao on an io thread. On the
 * main thread it hides loading and shows either a confirmation dialog or the error. Requests share
 * one CompositeSubscription, which detachView cancels before it drops the view.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.user.FeedbackForm;
import com.bellerio.mvp.contract.FeedbackPresenter;
import com.bellerio.mvp.contract.FeedbackView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class FeedbackPresenterImpl implements FeedbackPresenter {

    private FeedbackView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public FeedbackPresenterImpl(FeedbackView view) {
        this.view = view;
    }

    /**
     * The device description travels in the form's version field, the only one the suggestion
     * form has for it.
     */
    @Override
    public void submit(int type, String content, String attachmentIds, String model) {
        // type, content and attachmentIds go into the form as given; attachmentIds stays the
        // single string it arrives as.
        FeedbackForm form = new FeedbackForm();
        form.setType(type);
        form.setContent(content);
        form.setAttachment(attachmentIds);
        form.setVersion(model);
        view.setLoading(true);
        subscriptions.add(Observable.just(form).map(new Func1<FeedbackForm, Object>() {
            @Override
            public Object call(FeedbackForm form) {
                // The reply is read as a plain Object and never looked at; reaching onNext is what
                // counts as success.
                return new BaseDao().getObject(form, Object.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.showError((ProtocolException) e);
            }

            @Override
            public void onNext(Object result) {
                // The dialog is the only success signal, and the view is given no data from the
                // reply.
                view.showConfirmDialog();
            }
        }));
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        view = null;
    }
}
