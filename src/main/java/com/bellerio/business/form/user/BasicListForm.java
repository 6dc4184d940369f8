/*
 * Request form for the user list endpoint, sending userIds and returnAttrs as query keys.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class BasicListForm extends Form {
	private static final String HOST = BASE_HOST + "api/user/list.do";
	
	/**
	 * The empty default still goes out as "userIds=", because only null values are dropped from
	 * the query.
	 */
	@JsonColumn("userIds")
	private String userIds = "";

	@JsonColumn("returnAttrs")
	private String returnAttrs = "@all";

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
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
