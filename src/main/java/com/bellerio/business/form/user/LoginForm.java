/*
 * Login request form, sending the account as loginId along with password and rememberMe.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class LoginForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/login.do";
	
	/**
	 * account and password are left out of the query while they are null.
	 */
	@JsonColumn("loginId")
	private String account;
	@JsonColumn("password")
	private String password;
	/**
	 * A primitive int, so rememberMe is always sent, as rememberMe=0 by default.
	 */
	@JsonColumn("rememberMe")
	private int rememberFlag = 0;
	
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getRememberFlag() {
		return rememberFlag;
	}
	public void setRememberFlag(int rememberFlag) {
		this.rememberFlag = rememberFlag;
	}

	@Override
	public String getHost() {
		return HOST;
	}
}
