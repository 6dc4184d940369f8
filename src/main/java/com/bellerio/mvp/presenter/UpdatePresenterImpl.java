/*
 * Asks the server, through AppService.checkUpdate, whether there is a newer app version than the
 * given version name, and passes the answer to an UpdateView. checkUpdate shows progress, then
 * hides it and hands over the response or the failure.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.CheckUpdateResponse;
import com.bellerio.business.service.AppService;
import com.bellerio.mvp.contract.UpdatePresenter;
import com.bellerio.mvp.contract.UpdateView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * The request runs on an io thread and reports on the main thread. destroy drops the view and
 * every request still running, so nothing reaches a destroyed screen.
 */
public class UpdatePresenterImpl implements UpdatePresenter {

    private UpdateView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UpdatePresenterImpl(UpdateView view) {
        this.view = view;
    }

    @Override
    public void checkUpdate(String versionName) {
        view.showProgress(true);
        // versionName is the stream item and reaches the mapping function as name, passed on
        // unchanged.
        subscriptions.add(Observable.just(versionName).map(new Func1<String, CheckUpdateResponse>() {
            @Override
            public CheckUpdateResponse call(String name) {
                return new AppService().checkUpdate(name);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CheckUpdateResponse>() {
            @Override
            public void onCompleted() {
                // Runs after onUpdateChecked, so the view already has the answer when progress
                // hides.
                view.showProgress(false);
            }

            @Override
            public void onError(Throwable e) {
                view.showProgress(false);
                view.onError((ProtocolException) e);
            }

            @Override
            public void onNext(CheckUpdateResponse response) {
                view.onUpdateChecked(response);
            }
        }));
    }

    @Override
    public void destroy() {
        // The composite stays unsubscribed afterwards, so a later checkUpdate on this instance is
        // cancelled as soon as it is added.
        subscriptions.unsubscribe();
        view = null;
    }
}
