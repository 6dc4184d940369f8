package com.bellerio.business.form.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class IgnoreForm extends Form {
	private static final String HOST = BASE_HOST + "api/notification/markAll.do";
	
	/**
	 * No setter exists, so this is always sent as isRead=1.
	 */
	@JsonColumn("isRead")
	private int isRead = 1;
	
	@Override
	public String getHost() {
		return HOST;
	}
}
