/*
 * Logout request with no instance fields, so toString yields an empty string.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.form.Form;

public class LogoutForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/logout.do";
	
	@Override
	public String getHost() {
		return HOST;
	}
}
