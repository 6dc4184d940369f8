/*
 * Loads the feature list for the what's-new screen. loadArticles shows the loading state and calls
 * AppService.getFeatures on an io thread. The whole response, or the failure, goes to the
 * WhatIsNewView on the main thread. destroy cancels the request and drops the view.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.SearchFeatureResponse;
import com.bellerio.business.service.AppService;
import com.bellerio.presenter.contract.WhatIsNewPresenter;
import com.bellerio.presenter.contract.WhatIsNewView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class WhatIsNewPresenterImpl implements WhatIsNewPresenter {

    private WhatIsNewView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public WhatIsNewPresenterImpl(WhatIsNewView view) {
        this.view = view;
    }

    @Override
    public void loadArticles() {
        view.onLoadingChanged(true);
        // The AppService is built on the calling thread; only its getFeatures call runs on the io
        // scheduler.
        subscriptions.add(Observable.just(new AppService()).map(new Func1<AppService, SearchFeatureResponse>() {
            @Override
            public SearchFeatureResponse call(AppService service) {
                return service.getFeatures();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SearchFeatureResponse>() {
            @Override
            public void onCompleted() {
                // Runs after onDataLoaded, so the loading state clears once the data is shown.
                // onError clears it too, because it runs in place of onCompleted.
                view.onLoadingChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadingChanged(false);
                view.onLoadError((ProtocolException) e);
            }

            @Override
            public void onNext(SearchFeatureResponse response) {
                view.onDataLoaded(response);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
