/*
 * Form carrying one id for the gallery delete endpoint at the fixed HOST URL.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteProductionForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/gallery/delete.do";

	/**
	 * Sent under the key orgGalleryId and stays 0 until setId is called.
	 */
	@JsonColumn("orgGalleryId")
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
