/*
 * Deletes one award on an io thread and reports back to an AwardDeleteListener on the main thread.
 * deleteAward picks the user form or the org form, shows progress, sends the form through BaseDao
 * and hides progress on completion or error. The subscription goes into a CompositeSubscription
 * that destroy cancels, and the presenter must not be used after that.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.org.DeleteAwardForm;
import com.bellerio.presenter.contract.AwardDeleteListener;
import com.bellerio.presenter.contract.AwardPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AwardPresenterImpl implements AwardPresenter {

    private AwardDeleteListener view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AwardPresenterImpl(AwardDeleteListener view) {
        this.view = view;
    }

    @Override
    public void deleteAward(boolean userMode, int awardId) {
        // userMode picks between two DeleteAwardForm classes, one under form.user and one under
        // form.org. Both carry only the award id.
        Form form;
        if (userMode) {
            com.bellerio.business.form.user.DeleteAwardForm userForm = new com.bellerio.business.form.user.DeleteAwardForm();
            userForm.setId(awardId);
            form = userForm;
        } else {
            DeleteAwardForm orgForm = new DeleteAwardForm();
            orgForm.setId(awardId);
            form = orgForm;
        }
        view.setProgressVisible(true);
        subscriptions.add(Observable.just(form).map(new Func1<Form, Boolean>() {
            @Override
            public Boolean call(Form form) {
                // The reply is read as a plain Object and dropped, so onNext always gets true. A
                // throw here is turned by map into onError instead.
                new BaseDao().getObject(form, Object.class);
                return true;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
                view.setProgressVisible(false);
            }

            @Override
            public void onError(Throwable e) {
                view.setProgressVisible(false);
                view.onDeleteFailed((ProtocolException) e);
            }

            @Override
            public void onNext(Boolean deleted) {
                // Runs once and before onCompleted, so the view hears of the deletion while the
                // progress indicator is still shown.
                view.onAwardDeleted(deleted);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
