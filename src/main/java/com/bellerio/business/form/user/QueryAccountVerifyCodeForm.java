package com.bellerio.business.form.user;

import com.bellerio.business.form.Form;

/**
 * Verify code request with no instance fields, so the query string is empty and only getHost
 * matters.
 */
public class QueryAccountVerifyCodeForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/sendMobilephoneVerifyCode.do";
	
	@Override
	public String getHost() {
		return HOST;
	}
}
