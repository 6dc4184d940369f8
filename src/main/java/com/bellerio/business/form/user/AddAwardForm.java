/*
 * Creates a gallery award for one user from a name, institution, time, description and attachment
 * ids, keyed by userId. It uses a full fixed URL, not BASE_HOST.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Creates an award for a user's gallery; the user twin of org.AddAwardForm.
 */
public class AddAwardForm extends Form {
	private static final String HOST = "https://members.app.example/apps/api/user/gallery/award/create.do";

	/**
	 * The field is named attachments but is sent under the key attachmentIds, as one String.
	 */
	@JsonColumn("attachmentIds")
	private String attachments;

	@JsonColumn("description")
	private String description;

	@JsonColumn("institution")
	private String institution;

	@JsonColumn("name")
	private String name;

	@JsonColumn("userId")
	private int userId;

	/**
	 * The time is a String passed through unchanged.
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
