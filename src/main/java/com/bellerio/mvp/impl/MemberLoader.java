/*
 * Fetches the member list of one organization off the main thread and hands it to a
 * MemberDataView. loadMembers raises the loading flag, runs OrgService.getMembers on an RxJava io
 * scheduler, then switches to the Android main thread, where the subscriber lowers the flag and
 * passes on either the users or the failure. The subscription field holds only the stream of the
 * most recent call. detachView cancels that stream and drops the view, so it belongs where the
 * screen goes away.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.org.ListMemberResponse;
import com.bellerio.business.service.OrgService;
import com.bellerio.mvp.contract.MemberDataView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Loads all members of an organization on an io thread and reports on the main thread.
 */
public class MemberLoader {

    private MemberDataView view;

    /**
     * Set by each loadMembers call, which overwrites the previous value; detachView unsubscribes
     * it and sets it back to null.
     */
    private Subscription subscription;

    public MemberLoader(MemberDataView view) {
        this.view = view;
    }

    public void loadMembers(int orgId) {
        // Raised before the stream is built so the indicator shows while the request runs;
        // onCompleted or onError lowers it again.
        view.onLoadingChanged(true);
        subscription = Observable.just(orgId).map(new Func1<Integer, ListMemberResponse>() {
            @Override
            public ListMemberResponse call(Integer orgId) {
                return new OrgService().getMembers(orgId);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ListMemberResponse>() {
            @Override
            public void onCompleted() {
                view.onLoadingChanged(false);
            }

            @Override
            public void onError(Throwable e) {
                view.onLoadingChanged(false);
                view.onLoadFail((ProtocolException) e);
            }

            @Override
            public void onNext(ListMemberResponse response) {
                // onNext runs before onCompleted, so the users reach the view while the loading
                // flag is still up.
                view.onMembersLoaded(response.getUsers());
            }
        });
    }

    public void detachView() {
        // The isUnsubscribed check skips a stream that has already finished or was cancelled, and
        // the null check covers a loader that never loaded.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
        view = null;
    }
}
