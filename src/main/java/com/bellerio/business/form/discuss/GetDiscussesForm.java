/*
 * Form naming the item whose discussion list is requested from the list endpoint.
 */
package com.bellerio.business.form.discuss;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class GetDiscussesForm extends Form {
	/**
	 * Sent under the key projectId, not taskId, and stays 0 until setTaskId is called.
	 */
	@JsonColumn("projectId")
	private int taskId;

	@Override
	public String getHost() {
		return "https://members.service.example/apps/api/project/qa/list.do";
	}

	/**
	 * @return the taskId
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
