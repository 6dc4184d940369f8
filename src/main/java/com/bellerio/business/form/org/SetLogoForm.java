package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Sets an organization's logo; the organization twin of user.SetAvatarForm.
 */
public class SetLogoForm extends Form {
	private static final String HOST = BASE_HOST + "api/org/setLogo.do";

	@JsonColumn("orgId")
	private int orgId;

	/**
	 * The image as a URL-encoded data URI.
	 */
	@JsonColumn("data")
	private String data;

	@Override
	public String getHost() {
		return HOST;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setData(String data) {
		this.data = data;
	}
}
