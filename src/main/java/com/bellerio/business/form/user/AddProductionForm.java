/*
 * Holds the fields for creating a gallery entry for a user and supplies a fixed endpoint through
 * getHost. A caller fills it with setters before handing it on as a Form. Each field carries a
 * JsonColumn key equal to its own field name.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class AddProductionForm extends Form {

	/**
	 * Fixed endpoint returned by getHost, the same for every instance.
	 */
	private static final String HOST = "https://members.app.example/apps/api/user/gallery/create.do";

	@JsonColumn("name")
	private String name;

	@JsonColumn("description")
	private String description;

	/**
	 * Begin and end times are held as strings and passed through unchanged, so their format is
	 * whatever the caller sets.
	 */
	@JsonColumn("beginTime")
	private String beginTime;

	@JsonColumn("endTime")
	private String endTime;

	/**
	 * type, role and userId are ints that stay 0 until set.
	 */
	@JsonColumn("type")
	private int type;

	@JsonColumn("role")
	private int role;

	/**
	 * Both id lists are single strings, so joining several ids into one value is left to the
	 * caller.
	 */
	@JsonColumn("attachmentIds")
	private String attachmentIds;

	@JsonColumn("awardIds")
	private String awardIds;
	
	@JsonColumn("userId")
	private int userId;

	public String getAttachmentIds() {
		return attachmentIds;
	}

	public String getAwardIds() {
		return awardIds;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public String getDescription() {
		return description;
	}

	public String getEndTime() {
		return endTime;
	}

	@Override
	public String getHost() {
		return HOST;
	}

	public String getName() {
		return name;
	}

	public int getRole() {
		return role;
	}

	public int getType() {
		return type;
	}

	public int getUserId() {
		return userId;
	}

	public void setAttachmentIds(String attachmentIds) {
		this.attachmentIds = attachmentIds;
	}

	public void setAwardIds(String awardIds) {
		this.awardIds = awardIds;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	

}
