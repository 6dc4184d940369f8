/*
 * Form for creating a discussion entry with text, the target item id, and parent and recipient
 * ids. Each field goes out under its JsonColumn key.
 */
package com.bellerio.business.form.discuss;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class AddDiscussForm extends Form {
	@JsonColumn("content")
	private String content;

	/**
	 * The Java name and the wire name differ here: taskId is sent under the key projectId.
	 */
	@JsonColumn("projectId")
	private int taskId;

	/**
	 * Stays 0 unless setParentId is called. toUser below has the same default.
	 */
	@JsonColumn("parentId")
	private int parentId = 0;

	@JsonColumn("toUser")
	private int toUser = 0;

	public String getContent() {
		return content;
	}

	@Override
	public String getHost() {
		return "https://members.service.example/apps/api/project/qa/create.do";
	}

	public int getParentId() {
		return parentId;
	}

	public int getTaskId() {
		return taskId;
	}

	/**
	 * @return the toUser
	 */
	public int getToUser() {
		return toUser;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	/**
	 * @param toUser
	 *            the toUser to set
	 */
	public void setToUser(int toUser) {
		this.toUser = toUser;
	}
}
