/*
 * Holds one emailNotice int with no setter or plain getter of its own.
 */
package com.bellerio.business.response.user;

import com.bellerio.business.annotation.JsonColumn;

public class GetAccountStateResponse {
	@JsonColumn("emailNotice")
	private int emailNotice;

	/**
	 * Only 1 counts as enabled, so 0 and 2 both read false.
	 */
	public boolean isEmailNoticeEnable() {
		return 1 == emailNotice;
	}
}
