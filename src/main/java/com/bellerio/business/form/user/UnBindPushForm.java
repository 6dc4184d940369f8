/*
 * Like the bind form but with only a client id, tagged clientId, and it returns the unbind
 * endpoint from getHost.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class UnBindPushForm extends Form {

	@JsonColumn("clientId")
	private String clientId;

	public String getClientId() {
		return clientId;
	}

	@Override
	public String getHost() {
		return "https://members.app.example/apps/push/gt/client/unbind.do";
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
}
