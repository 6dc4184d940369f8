/*
 * Fetches one user's full record through UserService on an io thread and delivers it, or the
 * failure, to a UserView on the main thread. The loading state is switched on before the call and
 * off after it. Loads share a CompositeSubscription. cancel uses clear rather than unsubscribe, so
 * the composite stays open and loadUser works again after it, and the view reference is kept.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.component.ComplexUser;
import com.bellerio.business.service.UserService;
import com.bellerio.mvp.contract.UserPresenter;
import com.bellerio.mvp.contract.UserView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class UserPresenterImpl implements UserPresenter {

    private UserView view;
    /**
     * clear in cancel unsubscribes the loads now running but leaves this open for new ones, unlike
     * unsubscribe.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public UserPresenterImpl(UserView view) {
        this.view = view;
    }

    @Override
    public void loadUser(int userId) {
        // Turned off by onCompleted or onError; a load dropped by cancel gets neither callback, so
        // the flag stays as it is until a later load finishes.
        view.onLoadingChanged(true);
        subscriptions.add(Observable.just(userId).map(new Func1<Integer, ComplexUser>() {
            @Override
            public ComplexUser call(Integer userId) {
                return new UserService().getUser(userId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexUser>() {
            @Override
            public void onCompleted() {
                view.onLoadingChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadingChanged(false);
                view.onError((ProtocolException) e);
            }

            @Override
            public void onNext(ComplexUser user) {
                view.onUserLoaded(user);
            }
        }));
    }

    /**
     * Drops the loads still running but keeps the view, since the screen loads again when it
     * comes back.
     */
    @Override
    public void cancel() {
        subscriptions.clear();
    }
}
