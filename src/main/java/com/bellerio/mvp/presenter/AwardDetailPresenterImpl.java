/*
 * Loads one page of an organization's awards through OrgService on an io thread and passes it to
 * an AwardDetailView on the main thread. No loading indicator is driven here. On success the view
 * gets the awards and then an empty-view update; on failure it gets the error and then an
 * empty-view update. Requests share one CompositeSubscription, which destroy cancels before it
 * drops the view.
 */
package com.bellerio.mvp.presenter;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.org.ListAwardResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.mvp.contract.AwardDetailPresenter;
import com.bellerio.mvp.contract.AwardDetailView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AwardDetailPresenterImpl implements AwardDetailPresenter {

    private AwardDetailView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public AwardDetailPresenterImpl(AwardDetailView view) {
        this.view = view;
    }

    @Override
    public void loadAwards(final int orgId, int page) {
        // page is the stream item, while orgId is captured by the mapping function and so is
        // final.
        subscriptions.add(Observable.just(page).map(new Func1<Integer, ListAwardResponse>() {
            @Override
            public ListAwardResponse call(Integer page) {
                return new OrgService().getAwards(orgId, page);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListAwardResponse>() {
            // Nothing to do here, since onNext already made every view update.
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                view.onError((ProtocolException) e);
                // updateEmptyView gets false after an error and true after a load, whatever number
                // of awards came back.
                view.updateEmptyView(false);
            }

            @Override
            public void onNext(ListAwardResponse response) {
                view.onAwardsLoaded(response);
                view.updateEmptyView(true);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
