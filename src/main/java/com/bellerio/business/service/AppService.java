/*
 * Builds request forms for update checks, feature lookup and reports, fills them from the
 * arguments and hands each to a BaseDao, which returns the typed response. The BaseDao is created
 * once in the constructor and shared by all three calls.
 */
package com.bellerio.business.service;

import com.bellerio.business.dao.BaseDao;
import com.bellerio.business.form.CheckUpdateForm;
import com.bellerio.business.form.ReportForm;
import com.bellerio.business.form.SearchFeatureForm;
import com.bellerio.business.response.CheckUpdateResponse;
import com.bellerio.business.response.SearchFeatureResponse;

public class AppService {
    private BaseDao baseDao;

    public AppService() {
        this.baseDao = new BaseDao();
    }

    public CheckUpdateResponse checkUpdate(String versionName) {
        CheckUpdateForm form = new CheckUpdateForm();
        form.setVersionName(versionName);

        return baseDao.getObject(form, CheckUpdateResponse.class);
    }

    public SearchFeatureResponse getFeatures() {
        SearchFeatureForm form = new SearchFeatureForm();

        return baseDao.getObject(form, SearchFeatureResponse.class);
    }

    public void report(int againstUserId, int contentId, int type, String reason) {
        ReportForm form = new ReportForm();
        form.setAgainstUserId(againstUserId);
        form.setContentId(contentId);
        form.setType(type);
        form.setReason(reason);

        // The result is requested as Object and discarded, so report gives the caller nothing
        // back.
        baseDao.getObject(form, Object.class);
    }
}
