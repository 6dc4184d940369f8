package com.bellerio.business.form;

import com.bellerio.business.annotation.JsonColumn;

/**
 * Version-check request that always posts to the fixed HOST.
 */
public class CheckUpdateForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/appsupdate/checkUpdate.do";
	@JsonColumn("versionCheck")
	private String versionName;

	/**
	 * Sent as platformCheck and defaults to 1 unless setVersionCode is called.
	 */
	@JsonColumn("platformCheck")
	private int platform = 1;

	/**
	 * @return the host
	 */
	@Override
	public String getHost() {
		return HOST;
	}

	/**
	 * @return the platform
	 */
	public int getVersionCode() {
		// Returns the platformCheck value, not a version.
		return platform;
	}

	/**
	 * @return the versionName
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * @param platform
	 *            the platform to set
	 */
	public void setVersionCode(int platform) {
		this.platform = platform;
	}

	/**
	 * @param versionName
	 *            the versionName to set
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

}
