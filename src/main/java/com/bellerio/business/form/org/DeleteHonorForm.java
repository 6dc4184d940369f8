/*
 * Form carrying one id for the honor delete endpoint at the fixed HOST URL.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteHonorForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/honor/delete.do";

	/**
	 * Sent under the key orgHonorId. The int defaults to 0 until setId is called.
	 */
	@JsonColumn("orgHonorId")
	private int id;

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
	 * @param id
	 *            the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}
}
