package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteAwardForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/gallery/award/delete.do";

	/**
	 * Sent as orgGalleryAwardId, the key UpdateAwardForm uses for its id.
	 */
	@JsonColumn("orgGalleryAwardId")
	private int id;

	@Override
	public String getHost() {
		return HOST;
	}

	public void setId(int id) {
		this.id = id;
	}
}
