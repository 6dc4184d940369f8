/*
 * Form holding one id for the discussion delete endpoint.
 */
package com.bellerio.business.form.discuss;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class DeleteDiscussForm extends Form {
	/**
	 * The id is sent under projectQaId and stays 0 unless setId is called.
	 */
	@JsonColumn("projectQaId")
	private int id;

	@Override
	public String getHost() {
		return "https://members.service.example/apps/api/project/qa/del.do";
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}
}
