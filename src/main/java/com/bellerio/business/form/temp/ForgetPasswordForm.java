package com.bellerio.business.form.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Resets the password of the account given as email (an email or a phone), with the verify code
 * sent to it.
 */
public class ForgetPasswordForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/resetPassword.do";
	
	@JsonColumn("email")
	private String email;
	@JsonColumn("password")
	private String password;
	@JsonColumn("verifyCode")
	private String verifyCode;
	
	@Override
	public String getHost() {
		return HOST;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyCode(String verifyCode) {
		this.verifyCode = verifyCode;
	}
}
