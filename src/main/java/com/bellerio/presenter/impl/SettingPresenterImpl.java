/*
 * Reads and changes the account's email-notice setting. loadSettings fetches the account state and
 * shows whether email notices are on, and setEmailEnabled sends a new state. Both requests go
 * through BaseDao on io threads and report on the main thread. Each has its own progress callback
 * (onNoticeToggled for loading, onEmailToggled for the change) and its own error callback. destroy
 * cancels whatever is still running.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.user.GetAccountStateForm;
import com.bellerio.business.form.user.SetEmailStateForm;
import com.bellerio.business.response.user.GetAccountStateResponse;
import com.bellerio.presenter.contract.SettingPresenter;
import com.bellerio.presenter.contract.SettingView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SettingPresenterImpl implements SettingPresenter {

    private SettingView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public SettingPresenterImpl(SettingView view) {
        this.view = view;
    }

    @Override
    public void loadSettings() {
        // onNoticeToggled acts as the loading indicator for this fetch: true now, false on
        // completion or error.
        view.onNoticeToggled(true);
        subscriptions.add(Observable.just(new GetAccountStateForm()).map(new Func1<GetAccountStateForm, GetAccountStateResponse>() {
            @Override
            public GetAccountStateResponse call(GetAccountStateForm form) {
                return new BaseDao().getObject(form, GetAccountStateResponse.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<GetAccountStateResponse>() {
            @Override
            public void onCompleted() {
                view.onNoticeToggled(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onNoticeToggled(false);
                view.onNoticeError((ProtocolException) e);
            }

            @Override
            public void onNext(GetAccountStateResponse response) {
                // Only the email flag of the account state is read.
                view.showEmailState(response.isEmailNoticeEnable());
            }
        }));
    }

    /**
     * On success the switch is shown in the new state; on failure only the error is reported.
     */
    @Override
    public void setEmailEnabled(final boolean enabled) {
        SetEmailStateForm form = new SetEmailStateForm();
        // open or close sets the requested state on the form before it is sent.
        if (enabled) {
            form.open();
        } else {
            form.close();
        }
        view.onEmailToggled(true);
        subscriptions.add(Observable.just(form).map(new Func1<SetEmailStateForm, Object>() {
            @Override
            public Object call(SetEmailStateForm form) {
                // The reply is parsed as a plain Object and ignored; only whether the call threw
                // matters.
                return new BaseDao().getObject(form, Object.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                view.onEmailToggled(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onEmailToggled(false);
                view.onSettingError((ProtocolException) e);
            }

            @Override
            public void onNext(Object result) {
                // Shows the value the user asked for, captured as final, rather than a value read
                // back from the server.
                view.showEmailState(enabled);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
