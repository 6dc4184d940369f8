/*
 * Receives the answer to a change of an organization's information, its error on failure, and the
 * loading state.
 */
package com.bellerio.mvp.contract;

import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.org.ModifyInfoResponse;

public interface OrgEditView {
    void onModifySuccess(ModifyInfoResponse response);

    void onProtocolException(ProtocolException exception);

    void setLoading(boolean isLoading);
}
