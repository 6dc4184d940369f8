/*
 * Saves edits to an award and hands the saved award back to the screen. updateAward fills either
 * the user or the org UpdateAwardForm with the same fields and sends it through BaseDao on an io
 * thread. The parsed ComplexAward, or the failure, goes to the AwardEditListener on the main
 * thread while its save progress is toggled. destroy cancels a pending save and drops the
 * listener.
 */
package com.bellerio.presenter.impl;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.org.UpdateAwardForm;
import com.bellerio.business.model.component.ComplexAward;
import com.bellerio.presenter.contract.AwardEditListener;
import com.bellerio.presenter.contract.EditAwardPresenter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class EditAwardPresenterImpl implements EditAwardPresenter {

    private AwardEditListener view;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public EditAwardPresenterImpl(AwardEditListener view) {
        this.view = view;
    }

    @Override
    public void updateAward(boolean userMode, int awardId, int id, String name, String time, String organization,
                            String description, String attachmentIds) {
        // id is the owner: with userMode it is set as the user id, otherwise as the org id.
        // awardId always names the award, organization fills the institution field, and
        // attachmentIds is passed through as one string.
        Form form;
        if (userMode) {
            com.bellerio.business.form.user.UpdateAwardForm userForm = new com.bellerio.business.form.user.UpdateAwardForm();
            userForm.setId(awardId);
            userForm.setUserId(id);
            userForm.setName(name);
            userForm.setTime(time);
            userForm.setInstitution(organization);
            userForm.setDescription(description);
            userForm.setAttachments(attachmentIds);
            form = userForm;
        } else {
            UpdateAwardForm orgForm = new UpdateAwardForm();
            orgForm.setId(awardId);
            orgForm.setOrgId(id);
            orgForm.setName(name);
            orgForm.setTime(time);
            orgForm.setInstitution(organization);
            orgForm.setDescription(description);
            orgForm.setAttachments(attachmentIds);
            form = orgForm;
        }
        view.setSaveProgressVisible(true);
        subscriptions.add(Observable.just(form).map(new Func1<Form, ComplexAward>() {
            @Override
            public ComplexAward call(Form form) {
                // BaseDao parses the reply into a ComplexAward, which onNext passes on unchanged.
                // An exception here reaches onError.
                return new BaseDao().getObject(form, ComplexAward.class);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<ComplexAward>() {
            @Override
            public void onCompleted() {
                view.setSaveProgressVisible(false);
            }

            @Override
            public void onError(Throwable e) {
                view.setSaveProgressVisible(false);
                view.onSaveFailed((ProtocolException) e);
            }

            @Override
            public void onNext(ComplexAward award) {
                // Called once, before onCompleted hides the save progress.
                view.onAwardUpdated(award);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
        view = null;
    }
}
