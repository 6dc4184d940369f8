package com.bellerio.business.form;

import com.bellerio.business.annotation.JsonColumn;

/**
 * Report request posted to the userreport create endpoint.
 */
public class ReportForm extends Form {

	/**
	 * Sent as "against". As an int it holds 0 until set.
	 */
	@JsonColumn("against")
	private int againstUserId;

	@JsonColumn("contentId")
	private int contentId;

	@JsonColumn("reason")
	private String reason;

	/**
	 * Sent as contentType, while the field and its accessors are named type.
	 */
	@JsonColumn("contentType")
	private int type;

	/**
	 * @return the userId
	 */
	public int getAgainstUserId() {
		return againstUserId;
	}

	/**
	 * @return the contentId
	 */
	public int getContentId() {
		return contentId;
	}

	@Override
	public String getHost() {
		return "https://members.service.example/apps/api/userreport/create.do";
	}

	/**
	 * @return the reason
	 */
	public String getReason() {
		return reason;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param userId
	 *            the userId to set
	 */
	public void setAgainstUserId(int userId) {
		this.againstUserId = userId;
	}

	/**
	 * @param contentId
	 *            the contentId to set
	 */
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	/**
	 * @param content
	 *            the reason to set
	 */
	public void setReason(String content) {
		// The parameter named content fills the reason field.
		this.reason = content;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
}
