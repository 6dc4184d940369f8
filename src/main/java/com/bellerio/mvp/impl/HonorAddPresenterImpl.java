/*
 * Adds an honor to an organization: addHonor copies the arguments into an AddHonorForm, turns
 * loading on, and runs the form through BaseDao on an io thread, asking for a ComplexAward. The
 * answer comes back on the main thread: the new honor then loading off, or loading off then the
 * error. destroy unsubscribes every running request and drops the view, so no callback reaches it
 * afterwards.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.AddHonorForm;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.mvp.contract.HonorAddPresenter;
import com.bellerio.mvp.contract.HonorAddView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class HonorAddPresenterImpl implements HonorAddPresenter {

    private HonorAddView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public HonorAddPresenterImpl(HonorAddView view) {
        this.view = view;
    }

    @Override
    public void addHonor(int orgId, String name, String time, String institution, String description, String attachmentIds) {
        // The form is filled on the caller's thread; only the request runs on io.
        AddHonorForm form = new AddHonorForm();
        form.setOrgId(orgId);
        form.setName(name);
        form.setTime(time);
        form.setInstitution(institution);
        form.setDescription(description);
        form.setAttachments(attachmentIds);
        // Set before subscribing, so loading is on before any answer can arrive; this needs a
        // view, so addHonor must not run after destroy.
        view.setAddLoading(true);
        subscriptions.add(Observable.just(form).map(new Func1<AddHonorForm, ComplexAward>() {
            @Override
            public ComplexAward call(AddHonorForm form) {
                return new BaseDao().getObject(form, ComplexAward.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexAward>() {
            @Override
            public void onCompleted() {
                view.setAddLoading(false);
            }

            // onCompleted does not follow an error, so loading is cleared here too.
            @Override
            public void onError(Throwable e) {
                view.setAddLoading(false);
                view.onAddFailed((ProtocolException) e);
            }

            @Override
            public void onNext(ComplexAward honor) {
                // onNext comes before onCompleted, so the honor arrives while loading is still on.
                view.onAwardAdded(honor);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
