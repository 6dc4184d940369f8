/*
 * Builds one of four request forms from the caller's arguments and hands it to the private send
 * step. There is one method for each mix of owner (user or org) and action (create or update).
 * send runs the request through BaseDao and reports the outcome on the default EventBus, so a
 * caller learns the result by subscribing under TAG rather than from a return value. The org forms
 * carry developer, address, building area and completed time, and the user forms carry type and
 * role instead.
 */
package com.bellerio.business.component;

import android.content.Context;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.form.Form;
import com.bellerio.business.form.org.ModifyProductionForm;
import com.bellerio.business.form.user.AddProductionForm;

import org.simple.eventbus.EventBus;

/**
 * Creates or changes a production of a user or an org. Each call blocks, so it is made off the
 * main thread; the result is posted on the event bus under TAG: true on success, or the
 * ProtocolException.
 */
public class ProductionComponent {

    /**
     * send posts both outcomes under this one tag, so a single subscriber handles success and
     * failure alike.
     */
    public static final String TAG = "create_or_update_production";

    /**
     * The calls need nothing of the screen; the context only ties the component to it.
     */
    public ProductionComponent(Context context) {
    }

    /**
     * The attachment and award ids each travel as one String and are set on the form unchanged.
     */
    public void createUserProduction(int userId, String name, int type, int role, String beginTime, String endTime,
            String description, String attachmentIds, String awardIds) {
        AddProductionForm form = new AddProductionForm();
        form.setUserId(userId);
        form.setName(name);
        form.setType(type);
        form.setRole(role);
        form.setBeginTime(beginTime);
        form.setEndTime(endTime);
        form.setDescription(description);
        form.setAttachmentIds(attachmentIds);
        form.setAwardIds(awardIds);
        send(form);
    }

    public void updateUserProduction(int userId, int productionId, String name, int type, int role, String beginTime,
            String endTime, String description, String attachmentIds, String awardIds) {
        // Written out in full because the simple name ModifyProductionForm is imported for the org
        // form. The id set here picks which production changes.
        com.bellerio.business.form.user.ModifyProductionForm form = new com.bellerio.business.form.user.ModifyProductionForm();
        form.setId(productionId);
        form.setUserId(userId);
        form.setName(name);
        form.setType(type);
        form.setRole(role);
        form.setBeginTime(beginTime);
        form.setEndTime(endTime);
        form.setDescription(description);
        form.setAttachmentIds(attachmentIds);
        form.setAwardIds(awardIds);
        send(form);
    }

    public void createOrgProduction(int orgId, String name, String developer, String address, String buildingArea,
            String beginTime, String endTime, String description, String completedTime, String attachmentIds,
            String awardIds) {
        // Written out in full because the simple name AddProductionForm is imported for the user
        // form.
        com.bellerio.business.form.org.AddProductionForm form = new com.bellerio.business.form.org.AddProductionForm();
        form.setOrgId(orgId);
        form.setName(name);
        form.setDeveloper(developer);
        form.setAddress(address);
        form.setBuildingArea(buildingArea);
        form.setBeginTime(beginTime);
        form.setEndTime(endTime);
        form.setDescription(description);
        form.setCompletedTime(completedTime);
        form.setAttachmentIds(attachmentIds);
        form.setAwardIds(awardIds);
        send(form);
    }

    public void updateOrgProduction(int orgId, int productionId, String name, String developer, String address,
            String buildingArea, String beginTime, String endTime, String description, String completedTime,
            String attachmentIds, String awardIds) {
        // The imported ModifyProductionForm is the org form, so the id and orgId together name the
        // production.
        ModifyProductionForm form = new ModifyProductionForm();
        form.setId(productionId);
        form.setOrgId(orgId);
        form.setName(name);
        form.setDeveloper(developer);
        form.setAddress(address);
        form.setBuildingArea(buildingArea);
        form.setBeginTime(beginTime);
        form.setEndTime(endTime);
        form.setDescription(description);
        form.setCompletedTime(completedTime);
        form.setAttachmentIds(attachmentIds);
        form.setAwardIds(awardIds);
        send(form);
    }

    private void send(Form form) {
        try {
            // The response is read as a plain Object and dropped, so only whether the call throws
            // matters. true is posted only after getObject returns. A ProtocolException skips that
            // post, and the exception itself is posted under the same tag instead. Exceptions of
            // any other type are not caught here, so they reach the caller with nothing posted.
            new BaseDao().getObject(form, Object.class);
            EventBus.getDefault().post(true, TAG);
        } catch (ProtocolException e) {
            EventBus.getDefault().post(e, TAG);
        }
    }
}
