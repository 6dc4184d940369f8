/*
 * Carries the edited fields of one gallery award to the award modify endpoint, a full address as
 * in DeleteAwardForm. Text fields stay null and ints stay 0 when their setters are not called.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Modifies an award of a user's gallery, with the same fields as AddAwardForm plus id.
 */
public class UpdateAwardForm extends Form {
	private static final String HOST = "https://members.app.example/apps/api/user/gallery/award/modify.do";

	/**
	 * The field is named attachments but goes out under attachmentIds.
	 */
	@JsonColumn("attachmentIds")
	private String attachments;

	@JsonColumn("description")
	private String description;

	/**
	 * Sent as userGalleryAwardId and selects the award to change.
	 */
	@JsonColumn("userGalleryAwardId")
	private int id;

	@JsonColumn("institution")
	private String institution;

	@JsonColumn("name")
	private String name;

	/**
	 * The owner's id, sent beside the award id; unset it goes out as 0.
	 */
	@JsonColumn("userId")
	private int userId;

	/**
	 * Time travels as a string here, while Award keeps its time as a long.
	 */
	@JsonColumn("time")
	private String time;

	@Override
	public String getHost() {
		return HOST;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInstitution(String institution) {
		this.institution = institution;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
