/*
 * Models one question-and-answer entry on a project, with content, creation time, ids and a delete
 * flag, and offers helpers that read those numeric codes. The id field is tagged projectQaId, and
 * the parent-comment link is tagged parentQaId.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

public class Comment implements Serializable {

	/**
	 * A flag of 1 means deleted; any other value, including the default 0, does not.
	 */
	public static boolean isDelete(int i) {
		return i == 1;
	}

	/**
	 * True only when the two ids are equal; for example (7, 7) is true and (7, 8) is false.
	 */
	public static boolean isReplyToQuestion(int parentId, int commentId) {
		return parentId == commentId;
	}

	@JsonColumn("content")
	private String content;

	@JsonColumn("createTime")
	private long createTime;

	@JsonColumn("projectQaId")
	private int id;

	@JsonColumn("isDelete")
	private int isDelete;

	@JsonColumn("parentQaId")
	private int parentCommentId;

	@JsonColumn("parentId")
	private int parentId;

	@JsonColumn("projectId")
	private int projectId;

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getId() {
		return id;
	}

	public int getIsDelete() {
		return isDelete;
	}

	public int getParentCommentId() {
		return parentCommentId;
	}

	public int getParentId() {
		return parentId;
	}

	public int getProjectId() {
		return projectId;
	}

	/**
	 * An entry with no parent comment (0 or negative) counts as a question; any positive
	 * parentCommentId makes it a reply.
	 */
	public boolean isQuestion() {
		return parentCommentId <= 0;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	/**
	 * Writes parentCommentId, not parentId, whatever the parameter is called.
	 */
	public void setParentCommentId(int parentId) {
		parentCommentId = parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}
}
