/*
 * Holds a comment array under the key "posts", a server time under "systemTime", a total message
 * count and an int new-message flag. Each has plain getters and setters, and hasNewMessage gives a
 * boolean reading of the flag.
 */
package com.bellerio.business.response.disscuss;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.component.ComplexComment;

public class CommentListResponse {
	@JsonColumn("hasNewMessage")
	private int hasNewMessage;

	@JsonColumn("posts")
	private ComplexComment[] comments;

	@JsonColumn("systemTime")
	private long serverTime;

	@JsonColumn("totalMessage")
	private int totalMessage;

	public ComplexComment[] getComments() {
		return comments;
	}

	public int getHasNewMessage() {
		return hasNewMessage;
	}

	public long getServerTime() {
		return serverTime;
	}

	public int getTotalMessage() {
		return totalMessage;
	}

	/**
	 * Reads the int flag as a boolean: 0 gives false, and any other value, including a negative
	 * one, gives true.
	 */
	public boolean hasNewMessage() {
		return 0 != hasNewMessage;
	}

	public void setComments(ComplexComment[] comments) {
		this.comments = comments;
	}

	public void setHasNewMessage(int hasNewMessage) {
		this.hasNewMessage = hasNewMessage;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setTotalMessage(int totalMessage) {
		this.totalMessage = totalMessage;
	}
}
