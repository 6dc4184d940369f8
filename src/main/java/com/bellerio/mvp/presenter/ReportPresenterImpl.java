/*
 * Files a report against a user's comment and tells a ReportView whether it went through.
 * submitReport shows loading and calls AppService.report on an io thread with the fixed comment
 * type. report's result is not used, so the mapping emits true once the call returns. On the main
 * thread the subscriber hides loading and shows success or the error. Requests share one
 * CompositeSubscription, which detachView cancels.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.service.AppService;
import com.bellerio.mvp.contract.ReportPresenter;
import com.bellerio.mvp.contract.ReportView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ReportPresenterImpl implements ReportPresenter {

    /**
     * The content type of a reported comment.
     */
    private static final int TYPE_COMMENT = 1;

    private ReportView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ReportPresenterImpl(ReportView view) {
        this.view = view;
    }

    @Override
    public void submitReport(final int againstUserId, final int contentId, String reason) {
        view.setLoading(true);
        // reason is the stream item; the two ids are captured by the mapping function, hence
        // final.
        subscriptions.add(Observable.just(reason).map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String reason) {
                new AppService().report(againstUserId, contentId, TYPE_COMMENT, reason);
                // The constant true only marks that report returned without throwing; a thrown
                // exception skips onNext and goes to onError.
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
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
            public void onNext(Boolean result) {
                view.onSubmitSuccess();
            }
        }));
    }

    @Override
    public void detachView() {
        subscriptions.unsubscribe();
        view = null;
    }
}
