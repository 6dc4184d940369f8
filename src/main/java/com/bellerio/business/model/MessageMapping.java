/*
 * Holds one notification mapping (its id, a read flag and a handling status) with isWaitingDeal
 * testing the status.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

import java.io.Serializable;

public class MessageMapping implements Serializable {

	/**
	 * Status code for an item still waiting to be handled; isWaitingDeal is true only when status
	 * is 1.
	 */
	private static final int WAIT_HANDLE = 1;

	@JsonColumn("notificationEventMappingId")
	private int id;

	@JsonColumn("isRead")
	private int isRead;

	@JsonColumn("dealStatus")
	private int status;

	public int getId() {
		return id;
	}

	public int getIsRead() {
		return isRead;
	}

	public int getStatus() {
		return status;
	}

	public boolean isWaitingDeal() {
		return WAIT_HANDLE == status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
