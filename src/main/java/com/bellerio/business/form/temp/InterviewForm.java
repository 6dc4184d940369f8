/*
 * Request form with no JsonColumn names, so its keys are the field names applicantIds and
 * projectId.
 */
package com.bellerio.business.form.temp;

import com.bellerio.business.form.Form;

public class InterviewForm extends Form {
	private static final String HOST = BASE_HOST + "api/project/partya/interview.do";
	
	private String applicantIds;
	/**
	 * A primitive long, so projectId is always sent, as 0 until set.
	 */
	private long projectId;
	
	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
	public String getApplicantIds() {
		return applicantIds;
	}
	public void setApplicantIds(String applicantIds) {
		this.applicantIds = applicantIds;
	}
	@Override
	public String getHost() {
		return HOST;
	}
}
