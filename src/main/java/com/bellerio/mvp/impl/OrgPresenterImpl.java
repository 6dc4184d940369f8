/*
 * Submits an organization's edited profile and reports the result to an OrgEditView. It uses the
 * generic BaseDao request path rather than a service class. modifyInfo copies the id and eight
 * strings into a ModifyInfoForm, shows loading, and sends the form on an io thread, asking BaseDao
 * for a ModifyInfoResponse. On the main thread it clears loading and hands over the response or
 * the failure. Requests share one CompositeSubscription, which destroy cancels before it drops the
 * view.
 */
package com.bellerio.mvp.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.org.ModifyInfoForm;
import com.bellerio.business.response.org.ModifyInfoResponse;
import com.bellerio.mvp.contract.OrgEditView;
import com.bellerio.mvp.contract.OrgPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class OrgPresenterImpl implements OrgPresenter {

    private OrgEditView view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public OrgPresenterImpl(OrgEditView view) {
        this.view = view;
    }

    @Override
    public void modifyInfo(int orgId, String name, String introduction, String services, String areaCode, String phone,
                           String weibo, String weixin, String website) {
        // orgId selects the organization to change; the strings are copied as given, with no
        // checks here for null or empty values.
        ModifyInfoForm form = new ModifyInfoForm();
        form.setOrgId(orgId);
        form.setName(name);
        form.setIntroduction(introduction);
        form.setServices(services);
        form.setAreaCode(areaCode);
        form.setPhone(phone);
        form.setWeibo(weibo);
        form.setWeixin(weixin);
        form.setWebsite(website);
        view.setLoading(true);
        subscriptions.add(Observable.just(form).map(new Func1<ModifyInfoForm, ModifyInfoResponse>() {
            @Override
            public ModifyInfoResponse call(ModifyInfoForm form) {
                // getObject takes the form and the class to read the reply into; an exception
                // thrown here reaches onError rather than onNext.
                return new BaseDao().getObject(form, ModifyInfoResponse.class);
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
    public void destroy() {
        // After this the composite stays unsubscribed, so a later modifyInfo call would be
        // cancelled as soon as it is added.
        subscriptions.unsubscribe();
        view = null;
    }
}
