/*
 * Request form for the org list endpoint, sending orgIds and returnAttrs as query keys.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ListForm extends Form {
	private static final String HOST = BASE_HOST + "api/org/list.do";
	
	/**
	 * The empty default is still sent as "orgIds=", because only null values are left out of the
	 * query.
	 */
	@JsonColumn("orgIds")
	private String orgIds = "";

	@JsonColumn("returnAttrs")
	private String returnAttrs = "@all";

	public String getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(String orgIds) {
		this.orgIds = orgIds;
	}

	public String getReturnAttrs() {
		return returnAttrs;
	}

	public void setReturnAttrs(String returnAttrs) {
		this.returnAttrs = returnAttrs;
	}
	
	@Override
	public String getHost() {
		return HOST;
	}
}
