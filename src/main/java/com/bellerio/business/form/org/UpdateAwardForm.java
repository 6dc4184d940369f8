package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Modifies an award, with the same fields as AddAwardForm plus id.
 */
public class UpdateAwardForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/gallery/award/modify.do";

	/**
	 * Sent as attachmentIds in one string, while the field is named attachments.
	 */
	@JsonColumn("attachmentIds")
	private String attachments;

	@JsonColumn("description")
	private String description;

	/**
	 * Sent as orgGalleryAwardId and selects the award to change. It is 0 unless set.
	 */
	@JsonColumn("orgGalleryAwardId")
	private int id;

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
	 * @return the id
	 */
	public int getId() {
		return id;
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
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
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
