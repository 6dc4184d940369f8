/*
 * Fetches the unread-message counts and hands them to a ChiefView. loadCountSummary shows progress
 * and sends a bare CountSummaryForm through BaseDao on an io thread. On the main thread it hides
 * progress and passes on either the counts or the failure. All requests are held in one
 * CompositeSubscription, which destroy cancels before it drops the view.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.notify.CountSummaryForm;
import com.bellerio.business.response.notify.CountSummaryResponse;
import com.bellerio.mvp.contract.ChiefPresenter;
import com.bellerio.mvp.contract.ChiefView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ChiefPresenterImpl implements ChiefPresenter {

    private ChiefView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ChiefPresenterImpl(ChiefView view) {
        this.view = view;
    }

    /**
     * Counts the unread messages of each catalog.
     */
    @Override
    public void loadCountSummary() {
        view.showProgress(true);
        // A new form is made for each call; it is given no fields, so every call sends the same
        // request.
        subscriptions.add(Observable.just(new CountSummaryForm()).map(new Func1<CountSummaryForm, CountSummaryResponse>() {
            @Override
            public CountSummaryResponse call(CountSummaryForm form) {
                return new BaseDao().getObject(form, CountSummaryResponse.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CountSummaryResponse>() {
            @Override
            public void onCompleted() {
                // onCountSummary has already run by now, so the counts reach the view before
                // progress hides.
                view.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                view.showProgress(false);
                view.onError((ProtocolException) e);
            }

            @Override
            public void onNext(CountSummaryResponse response) {
                view.onCountSummary(response);
            }
        }));
    }

    @Override
    public void destroy() {
        // Unsubscribing the composite also cancels at once any request added after this point.
        subscriptions.unsubscribe();
        view = null;
    }
}
