/*
 * Form with no parameters that only supplies the service-type list endpoint URL.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.form.Form;

public class GetServicesForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/serviceType/list.do";

	@Override
	public String getHost() {
		return HOST;
	}

}
