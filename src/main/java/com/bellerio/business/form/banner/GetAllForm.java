/*
 * Form with no parameters that only supplies a fixed banner-list endpoint URL.
 */
package com.bellerio.business.form.banner;

import com.bellerio.business.form.Form;

public class GetAllForm extends Form {
	private static final String HOST = "https://members.service.example/apps//api/banner/getAll.do";

	@Override
	public String getHost() {
		return HOST;
	}

}
