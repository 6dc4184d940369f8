/*
 * Has no fields of its own and only supplies the settings read endpoint through getHost.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.form.Form;

public class GetAccountStateForm extends Form {

	private static final String HOST = "https://members.app.example/apps/api/user/settings/get.do";


	@Override
	public String getHost() {
		return HOST;
	}
}
