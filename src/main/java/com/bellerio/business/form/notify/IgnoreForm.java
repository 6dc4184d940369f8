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
	
	/**
	 * Optional filters, left out while null: only the notices of one task, or of one catalog.
	 */
	@JsonColumn("projectId")
	private Integer taskId;
	
	@JsonColumn("catalogType")
	private Integer catalog;
	
	@Override
	public String getHost() {
		return HOST;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}
}
