/*
 * Adds an honor to an organization, with its attachment ids as one string.
 */
package com.bellerio.mvp.contract;

public interface HonorAddPresenter {
    void addHonor(int orgId, String name, String time, String institution, String description, String attachmentIds);

    void destroy();
}
