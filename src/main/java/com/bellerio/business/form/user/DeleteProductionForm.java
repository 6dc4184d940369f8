/*
 * Identifies one gallery entry to delete: the id field carries the key userGalleryId, and getHost
 * returns the fixed delete endpoint.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteProductionForm extends Form {

	private static final String HOST = "https://members.app.example/apps/api/user/gallery/delete.do";

	@JsonColumn("userGalleryId")
	private int id;

	@Override
	public String getHost() {
		return HOST;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
