/*
 * Loads one page of productions for either a user or an organization and gives it to a
 * ProductionDataView in one common response type. On an io thread, loadProductions picks
 * UserService or OrgService. For an organization it copies the page and the production array into
 * the common ListProductionResponse. On the main thread the view gets the page, then a flag for
 * whether the page is empty. Requests share one CompositeSubscription, which release cancels
 * before it drops the view.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.ListProductionResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.mvp.contract.ProductionDataView;
import com.bellerio.mvp.contract.ProductionPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ProductionPresenterImpl implements ProductionPresenter {

    private ProductionDataView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public ProductionPresenterImpl(ProductionDataView view) {
        this.view = view;
    }

    /**
     * An organization's page arrives as the org response and is handed on in the common one.
     */
    @Override
    public void loadProductions(final boolean userMode, final int id, int page) {
        // page enters as the stream item; userMode and id are captured by the mapping function,
        // which is why they are final.
        subscriptions.add(Observable.just(page).map(new Func1<Integer, ListProductionResponse>() {
            @Override
            public ListProductionResponse call(Integer page) {
                // A user's list already comes in the common type and is returned as it is.
                if (userMode) {
                    return new UserService().getProductions(id, page);
                }
                com.bellerio.business.response.org.ListProductionResponse orgResponse = new OrgService().getProductions(id, page);
                ListProductionResponse response = new ListProductionResponse();
                response.setPage(orgResponse.getPage());
                response.setProductions(orgResponse.getProductions());
                return response;
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListProductionResponse>() {
            @Override
            public void onCompleted() {
                // false is passed on both completion and failure, so the view learns the refresh
                // has stopped either way.
                view.onRefreshFinished(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onRefreshFinished(false);
                view.onLoadFail((ProtocolException) e);
            }

            @Override
            public void onNext(ListProductionResponse response) {
                view.onProductionsLoaded(response);
                // A null array and a zero-length one both count as empty: null gives true, length
                // 0 gives true, length 3 gives false.
                view.onEmptyChanged(response.getProductions() == null || response.getProductions().length == 0);
            }
        }));
    }

    @Override
    public void release() {
        subscriptions.unsubscribe();
        view = null;
    }
}
