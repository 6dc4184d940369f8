/*
 * Carries a reply made of three values bound by JsonColumn: the applicant array under "list", an
 * optional refusal reason under "refusedReason", and an int isRefused flag. The class implements
 * Serializable.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.component.ComplexApplicant;
import com.bellerio.business.model.component.ComplexReason;

import java.io.Serializable;

public class AcceptApplicantsResponse implements Serializable
{
	@JsonColumn("list")
	private ComplexApplicant[] applicants;
	
	@JsonColumn("refusedReason")
	private ComplexReason reason;
	
	/**
	 * Starts at 0 and keeps that value unless the setter or the JSON binding stores another.
	 */
	@JsonColumn("isRefused")
	private int isRefused = 0;

	public int getIsRefused() {
		return isRefused;
	}

	public void setIsRefused(int isRefused) {
		this.isRefused = isRefused;
	}

	public ComplexReason getReason() {
		return reason;
	}

	public void setReason(ComplexReason reason) {
		this.reason = reason;
	}

	public ComplexApplicant[] getApplicants() {
		return applicants;
	}

	public void setApplicants(ComplexApplicant[] applicants) {
		this.applicants = applicants;
	}
	
}
