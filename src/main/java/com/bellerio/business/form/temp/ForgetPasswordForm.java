package com.bellerio.business.form.temp;

import com.bellerio.business.form.Form;

/**
 * Has no instance fields, so toString() gives "". The request carries no query parameters.
 */
public class ForgetPasswordForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/resetPassword.do";
	
	@Override
	public String getHost() {
		return HOST;
	}
}
