/*
 * Carries the client id and device details used to bind a push client, with the bind endpoint from
 * getHost.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class BindPushForm extends Form {

	@JsonColumn("clientId")
	private String clientId;

	/**
	 * The field named platform carries the key type and starts at 2 unless set.
	 */
	@JsonColumn("type")
	private int platform = 2;

	/**
	 * Language starts as zh_CN and the device token as null, so a caller that sets only clientId
	 * leaves these defaults in place.
	 */
	@JsonColumn("language")
	private String lang = "zh_CN";

	@JsonColumn("deviceToken")
	private String deviceToken = null;

	public String getClientId() {
		return clientId;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	@Override
	public String getHost() {
		return "https://members.app.example/apps/push/gt/client/bind.do";
	}

	public String getLang() {
		return lang;
	}

	public int getPlatform() {
		return platform;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}
}
