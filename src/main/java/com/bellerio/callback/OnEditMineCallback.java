/*
 * Reports a finished edit: the old password, the new password and the Org.
 */
package com.bellerio.callback;

import com.bellerio.business.model.Org;

public interface OnEditMineCallback {
    void onEditCompleted(String oldPassword,
                         String newPassword,
                         Org org);
}
