/*
 * Changes an existing honor, picked by awardId, of an organization, with attachment ids as one
 * string.
 */
package com.bellerio.mvp.contract;

public interface HonorUpdatePresenter {
    void updateHonor(int awardId, int orgId, String name, String time, String institution, String description,
                     String attachmentIds);

    void destroy();
}
