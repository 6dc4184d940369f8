/*
 * Deletes a production of a user or of an organization: delete builds the matching form, shows a
 * progress message, runs the form through BaseDao on an io thread, and on success posts the
 * production under the "refresh_production" tag instead of calling the view. The view itself hears
 * only the progress message and a failure. release unsubscribes every running request and drops
 * the view; delete must not be called after it.
 */
package com.bellerio.mvp.impl;

import com.bellerio.R;
import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.org.DeleteProductionForm;
import com.bellerio.business.model.component.ComplexProduction;
import com.bellerio.mvp.contract.DeletePresenter;
import com.bellerio.mvp.contract.ProductionDeleteView;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class DeletePresenterImpl implements DeletePresenter {

    private ProductionDeleteView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public DeletePresenterImpl(ProductionDeleteView view) {
        this.view = view;
    }

    /**
     * A deleted production reloads ProductionActivity's list through its "refresh_production"
     * event, which also marks the list modified.
     */
    @Override
    public void delete(boolean userMode, final ComplexProduction production) {
        // Both forms take the same id, read from the production the caller passes.
        int id = production.getProduction().getId();
        Form form;
        if (userMode) {
            // The user form is named by its full package because the organisation's
            // DeleteProductionForm is imported under the short name.
            com.bellerio.business.form.user.DeleteProductionForm userForm = new com.bellerio.business.form.user.DeleteProductionForm();
            userForm.setId(id);
            form = userForm;
            // The message is shown before the request is subscribed, so it appears at once.
            view.showMessage(R.string.production_in_deleting);
        } else {
            DeleteProductionForm orgForm = new DeleteProductionForm();
            orgForm.setId(id);
            form = orgForm;
            view.showMessage(R.string.ask_hire_in_deleting);
        }
        subscriptions.add(Observable.just(form).map(new Func1<Form, Object>() {
            @Override
            public Object call(Form form) {
                // The answer is asked for as a plain Object and never read; only success or
                // failure matters.
                return new BaseDao().getObject(form, Object.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only failures reach the view; success goes out as an event instead.
                view.onDeleteFail((ProtocolException) e);
            }

            @Override
            public void onNext(Object result) {
                // The event carries the deleted production itself, the same object the caller
                // passed.
                EventBus.getDefault().post(production, "refresh_production");
            }
        }));
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
        view = null;
    }
}
