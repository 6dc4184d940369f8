package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Same fields as AddAwardForm, but it posts to the honor create endpoint.
 */
public class AddHonorForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/honor/create.do";

	/**
	 * Sent as attachmentIds in one string, while the field is named attachments.
	 */
	@JsonColumn("attachmentIds")
	private String attachments;

	@JsonColumn("description")
	private String description;

	@JsonColumn("institution")
	private String institution;

	@JsonColumn("name")
	private String name;

	/**
	 * As an int, orgId is 0 unless set.
	 */
	@JsonColumn("orgId")
	private int orgId;

	/**
	 * The time is passed as a plain string, and no format is enforced here.
	 */
	@JsonColumn("time")
	private String time;

	/**
	 * @return the attachments
	 */
	public String getAttachments() {
		return attachments;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	@Override
	public String getHost() {
		return HOST;
	}

	/**
	 * @return the institution
	 */
	public String getInstitution() {
		return institution;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the orgId
	 */
	public int getOrgId() {
		return orgId;
	}

	/**
	 * @return the time
	 */
	public String getTime() {
		return time;
	}

	/**
	 * @param attachments
	 *            the attachments to set
	 */
	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param institution
	 *            the institution to set
	 */
	public void setInstitution(String institution) {
		this.institution = institution;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param orgId
	 *            the orgId to set
	 */
	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	/**
	 * @param time
	 *            the time to set
	 */
	public void setTime(String time) {
		this.time = time;
	}
}
