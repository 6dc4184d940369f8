package com.bellerio.business.form.discuss;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class GetDiscussSummaryForm extends Form {
	/**
	 * Sent as projectId, while the field is named taskId.
	 */
	@JsonColumn("projectId")
	private int taskId;

	/**
	 * page and size have no defaults here, so both stay 0 unless set.
	 */
	@JsonColumn("page")
	private int page;

	@JsonColumn("size")
	private int size;

	@Override
	public String getHost() {
		return "https://members.service.example/apps/api/project/qa/listQuestion.do";
	}

	/**
	 * @return the page
	 */
	public int getPage() {
		return page;
	}

	/**
	 * @return the size
	 */
	public int getSize() {
		return size;
	}

	/**
	 * @return the taskId
	 */
	public int getTaskId() {
		return taskId;
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * @param size
	 *            the size to set
	 */
	public void setSize(int size) {
		this.size = size;
	}

	/**
	 * @param taskId
	 *            the taskId to set
	 */
	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

}
