/*
 * Sends a user's edited profile fields to the server and reports the outcome to a ModifyInfoView.
 * modifyInfo packs the five strings into a User, shows the loading state, and calls
 * UserService.modifyInfo on an io thread. On the main thread the subscriber clears the loading
 * state and passes the view either the response or the failure. Every request joins one
 * CompositeSubscription, so detach cancels them all at once before it drops the view.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.response.user.ModifyInfoResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.mvp.contract.ModifyInfoView;
import com.bellerio.mvp.contract.ModifyUserPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ModifyInfoPresenter implements ModifyUserPresenter {

    private ModifyInfoView view;
    /**
     * Collects every modifyInfo request. Once detach has unsubscribed it, RxJava unsubscribes
     * anything added later right away, so the presenter is not reused after detach.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ModifyInfoPresenter(ModifyInfoView view) {
        this.view = view;
    }

    /**
     * The fields travel in a User that carries only them, so the null ones are left out of the
     * request and stay unchanged.
     */
    @Override
    public void modifyInfo(String name, String title, String introduction, String skill, String areaCode) {
        User user = new User();
        user.setName(name);
        user.setTitle(title);
        user.setIntroduction(introduction);
        user.setSkill(skill);
        user.setAreaCode(areaCode);
        // Shown before the request is scheduled; both onCompleted and onError turn it off, and
        // onModifySuccess arrives before onCompleted.
        view.setLoading(true);
        subscriptions.add(Observable.just(user).map(new Func1<User, ModifyInfoResponse>() {
            @Override
            public ModifyInfoResponse call(User user) {
                // Runs on the io thread; an exception thrown here skips onNext and goes to
                // onError.
                return new UserService().modifyInfo(user);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ModifyInfoResponse>() {
            @Override
            public void onCompleted() {
                view.setLoading(false);
            }

            @Override
            public void onError(Throwable e) {
                view.setLoading(false);
                view.onProtocolException((ProtocolException) e);
            }

            @Override
            public void onNext(ModifyInfoResponse response) {
                view.onModifySuccess(response);
            }
        }));
    }

    @Override
    public void detach() {
        subscriptions.unsubscribe();
        view = null;
    }
}
