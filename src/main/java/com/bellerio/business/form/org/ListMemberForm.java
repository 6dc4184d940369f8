/*
 * Request form for the member endpoint, sending orgId and returnAttrs.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ListMemberForm extends Form {
	private static final String HOST = BASE_HOST + "api/org/getMembers.do";
	
	/**
	 * A primitive int is never null, so orgId is always sent, as orgId=0 until set.
	 */
	@JsonColumn("orgId")
	private int orgId;
	
	@JsonColumn("returnAttrs")
	private String returnAttrs = "@all";

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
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
