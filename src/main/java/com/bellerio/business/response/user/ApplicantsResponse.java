/*
 * Binds one page of tenders: ComplexApplicant entries from key list and paging from key page.
 * ApplicantFragment keeps requesting pages while page reports more.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexApplicant;

/**
 * One page of the tenders on a task.
 */
public class ApplicantsResponse {

    @JsonColumn("list")
    private ComplexApplicant[] applicants;

    @JsonColumn("page")
    private Page page;

    public ApplicantsResponse() {
    }

    public ComplexApplicant[] getApplicants() {
        return applicants;
    }

    public Page getPage() {
        return page;
    }
}
