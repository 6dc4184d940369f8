package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Creates a gallery entry for an organisation. Every field except orgId is a string.
 */
public class AddProductionForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/gallery/create.do";

	@JsonColumn("address")
	private String address;

	/**
	 * attachmentIds and awardIds each go out as a single string, and no list joining happens here.
	 */
	@JsonColumn("attachmentIds")
	private String attachmentIds;

	@JsonColumn("awardIds")
	private String awardIds;

	/**
	 * beginTime, endTime and completedTime are plain strings, with no format or ordering check
	 * here.
	 */
	@JsonColumn("beginTime")
	private String beginTime;

	/**
	 * The area is kept as a string, so no numeric check happens here.
	 */
	@JsonColumn("buildingArea")
	private String buildingArea;
	
	@JsonColumn("completedTime")
	private String completedTime;

	@JsonColumn("description")
	private String description;

	/**
	 * Sent as developers, plural, while the field and accessors use developer.
	 */
	@JsonColumn("developers")
	private String developer;

	@JsonColumn("endTime")
	private String endTime;

	@JsonColumn("name")
	private String name;

	/**
	 * As an int, orgId is 0 unless set.
	 */
	@JsonColumn("orgId")
	private int orgId;

	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}

	/**
	 * @return the attachmentIds
	 */
	public String getAttachmentIds() {
		return attachmentIds;
	}

	/**
	 * @return the awardIds
	 */
	public String getAwardIds() {
		return awardIds;
	}

	/**
	 * @return the beginTime
	 */
	public String getBeginTime() {
		return beginTime;
	}

	/**
	 * @return the area
	 */
	public String getBuildingArea() {
		return buildingArea;
	}

	/**
	 * @return the completedTime
	 */
	public String getCompletedTime() {
		return completedTime;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @return the developer
	 */
	public String getDeveloper() {
		return developer;
	}

	/**
	 * @return the endTime
	 */
	public String getEndTime() {
		return endTime;
	}

	@Override
	public String getHost() {
		return HOST;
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
	 * @param address
	 *            the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * @param attachmentIds
	 *            the attachmentIds to set
	 */
	public void setAttachmentIds(String attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	/**
	 * @param awardIds
	 *            the awardIds to set
	 */
	public void setAwardIds(String awardIds) {
		this.awardIds = awardIds;
	}

	/**
	 * @param beginTime
	 *            the beginTime to set
	 */
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	/**
	 * @param area
	 *            the area to set
	 */
	public void setBuildingArea(String area) {
		this.buildingArea = area;
	}

	/**
	 * @param completedTime
	 *            the completedTime to set
	 */
	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
	}

	/**
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @param developer
	 *            the developer to set
	 */
	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	/**
	 * @param endTime
	 *            the endTime to set
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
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

}
