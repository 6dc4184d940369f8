/*
 * Changes an honor: updateHonor copies the award id, the organisation id and the new fields into
 * an UpdateHonorForm, turns loading on, and runs the form through BaseDao on an io thread, asking
 * for the changed ComplexAward. The answer comes back on the main thread: the honor then loading
 * off, or loading off then the error. destroy unsubscribes every running request and drops the
 * view.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.UpdateHonorForm;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.mvp.contract.HonorUpdatePresenter;
import com.bellerio.mvp.contract.HonorUpdateView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HonorUpdatePresenterImpl implements HonorUpdatePresenter {

    private HonorUpdateView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public HonorUpdatePresenterImpl(HonorUpdateView view) {
        this.view = view;
    }

    @Override
    public void updateHonor(int awardId, int orgId, String name, String time, String institution, String description,
                            String attachmentIds) {
        UpdateHonorForm form = new UpdateHonorForm();
        // awardId picks the honor to change; the other setters carry its new values, attachment
        // ids as one string.
        form.setId(awardId);
        form.setOrgId(orgId);
        form.setName(name);
        form.setTime(time);
        form.setInstitution(institution);
        form.setDescription(description);
        form.setAttachments(attachmentIds);
        // Needs a view, so updateHonor must not run after destroy; loading is on before the
        // request is subscribed.
        view.setUpdateLoading(true);
        subscriptions.add(Observable.just(form).map(new Func1<UpdateHonorForm, ComplexAward>() {
            @Override
            public ComplexAward call(UpdateHonorForm form) {
                return new BaseDao().getObject(form, ComplexAward.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexAward>() {
            @Override
            public void onCompleted() {
                view.setUpdateLoading(false);
            }

            // RxJava sends onError or onCompleted, never both, so each clears loading.
            @Override
            public void onError(Throwable e) {
                view.setUpdateLoading(false);
                view.onUpdateFailed((ProtocolException) e);
            }

            @Override
            public void onNext(ComplexAward honor) {
                // Runs before onCompleted, so the view gets the honor while loading is still on.
                view.onAwardUpdated(honor);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
