/*
 * Carries the result of a login: a cookie string, a User and a version string. Each sits under a
 * JsonColumn key of the same name and has plain getters and setters.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.User;

public class LoginResponse {
	@JsonColumn("cookie")
	private String cookie;
	
	@JsonColumn("user")
	private User user;
	
	@JsonColumn("version")
	private String version;

	public String getCookie() {
		return cookie;
	}

	public User getUser() {
		return user;
	}

	public String getVersion() {
		return version;
	}

	public void setCookie(String cookie) {
		this.cookie = cookie;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
