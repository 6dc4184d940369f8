/*
 * Holds the result of an update check as serializable fields with getters and setters, each tagged
 * with a JsonColumn key. Some keys differ from the field names: forceUpdate is tagged
 * "mustUpdate", url "downloadUrl" and versionName "clientVersion". The single int forceUpdate
 * drives two derived answers, hasNewVersion and isForceUpdate.
 */
package com.bellerio.business.response;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

public class CheckUpdateResponse implements Serializable {
	@JsonColumn("mustUpdate")
	private int forceUpdate;
	@JsonColumn("latestVersion")
	private String latestVersion;
	@JsonColumn("log")
	private String log;
	@JsonColumn("platform")
	private int platform;
	@JsonColumn("type")
	private int type;
	@JsonColumn("downloadUrl")
	private String url;
	@JsonColumn("clientVersion")
	private String versionName;
	
	public int getForceUpdate() {
		return forceUpdate;
	}
	
	public String getLatestVersion() {
		return latestVersion;
	}
	
	public String getLog() {
		return log;
	}
	
	public int getPlatform() {
		return platform;
	}
	
	public int getType() {
		return type;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getVersionName() {
		return versionName;
	}

	/**
	 * Any non-zero forceUpdate counts as a new version. A value of 2 gives true here but false
	 * from isForceUpdate below, and only 1 makes both true.
	 */
	public boolean hasNewVersion() {
		return 0 != forceUpdate;
	}

	public boolean isForceUpdate() {
		return 1 == forceUpdate;
	}

	public void setForceUpdate(int forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setLatestVersion(String latestVersion) {
		this.latestVersion = latestVersion;
	}
	
	public void setLog(String log) {
		this.log = log;
	}
	
	public void setPlatform(int platform) {
		this.platform = platform;
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
}
