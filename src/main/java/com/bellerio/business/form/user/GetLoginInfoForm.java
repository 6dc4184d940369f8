/*
 * Requests login information, passing a platform code and the app version under the keys
 * platformCheck and versionCheck.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class GetLoginInfoForm extends Form{

	private static final String HOST = "https://members.app.example/apps/api/user/getLoginInfo.do";

	/**
	 * Platform starts at 1, and versionName stays null until set.
	 */
	@JsonColumn("platformCheck")
	private int platform = 1;

	@JsonColumn("versionCheck")
	private String versionName;

	@Override
	public String getHost() {
		return HOST;
	}

	public int getPlatform() {
		return platform;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	
	
}
