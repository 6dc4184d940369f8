/*
 * Deletes one honor from an award list and tells the rest of the app through the EventBus instead
 * of handing data to the view. deleteAward sends a DeleteHonorForm through BaseDao on an io thread
 * and switches the view's state off while the request runs. On the main thread a success posts a
 * tagged refresh event. A failure switches the state back on, reports the error and names the
 * failed action. Requests share one CompositeSubscription, which destroy cancels before it drops
 * the view.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.DeleteHonorForm;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.mvp.contract.AwardListPresenter;
import com.bellerio.mvp.contract.AwardListView;

import org.simple.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AwardListPresenterImpl implements AwardListPresenter {

    /**
     * The type reported to onActionFailed when a delete fails.
     */
    private static final int ACTION_DELETE = 1;

    private AwardListView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AwardListPresenterImpl(AwardListView view) {
        this.view = view;
    }

    /**
     * The honor id alone selects the honor; orgId is not part of the request. A deleted honor
     * reloads the list through HonorActivity's "refresh_honor" event, which also marks the honors
     * modified.
     */
    @Override
    public void deleteAward(int orgId, int awardId) {
        DeleteHonorForm form = new DeleteHonorForm();
        form.setId(awardId);
        // false while the request runs; onCompleted and onError both set it back to true.
        view.onStateChanged(false);
        subscriptions.add(Observable.just(form).map(new Func1<DeleteHonorForm, Object>() {
            @Override
            public Object call(DeleteHonorForm form) {
                // The reply body is never used, so it is read as a plain Object; only whether the
                // call throws matters.
                return new BaseDao().getObject(form, Object.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                view.onStateChanged(true);
            }

            @Override
            public void onError(Throwable e) {
                view.onStateChanged(true);
                view.onRefreshError((ProtocolException) e);
                // Comes after the error report so the view can tell which action failed;
                // ACTION_DELETE is the only type this class sends.
                view.onActionFailed(ACTION_DELETE);
            }

            @Override
            public void onNext(Object result) {
                // The posted ComplexAward is freshly made and empty; receivers are picked by the
                // tag alone.
                EventBus.getDefault().post(new ComplexAward(), "refresh_honor");
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
