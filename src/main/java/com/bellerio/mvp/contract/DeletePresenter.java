package com.bellerio.mvp.contract;

import com.bellerio.business.model.component.ComplexProduction;

/**
 * Deletes a user's or an organization's production.
 */
public interface DeletePresenter {
    void delete(boolean userMode, ComplexProduction production);

    void release();
}
