/*
 * Form for the notification count-summary endpoint, carrying a single read-state filter.
 */
package com.bellerio.business.form.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class CountSummaryForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/notification/countSummary.do";

	/**
	 * Held as a String, not an int. It is sent under isRead as "0" unless setIsRead replaces it.
	 */
	@JsonColumn("isRead")
	private String isRead = "0";

	@Override
	public String getHost() {
		return HOST;
	}

	/**
	 * @return the isRead
	 */
	public String getIsRead() {
		return isRead;
	}

	/**
	 * @param isRead
	 *            the isRead to set
	 */
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
}
