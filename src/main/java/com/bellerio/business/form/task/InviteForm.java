/*
 * Request form for the chooseFinalists endpoint, sending projectId and, once set, the finalists
 * and refusedReason strings. getReasonItemString builds one JSON object text from an org id and a
 * reason.
 */
package com.bellerio.business.form.task;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class InviteForm extends Form {
	private static final String HOST = BASE_HOST + "api/project/chooseFinalists.do";
	
	@JsonColumn("projectId")
	private int taskId;
	
	/**
	 * The null default leaves this key out of the query until a value is set.
	 */
	@JsonColumn("finalists")
	private String inviteReason = null;
	
	@JsonColumn("refusedReason")
	private String refusedReason = null;
	
	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}

	public String getInviteReason() {
		return inviteReason;
	}

	public void setInviteReason(String inviteReason) {
		this.inviteReason = inviteReason;
	}

	public String getRefusedReason() {
		return refusedReason;
	}

	public void setRefusedReason(String refusedReason) {
		this.refusedReason = refusedReason;
	}

	public static String getReasonItemString(int orgId, String reason) {
		StringBuilder builder = new StringBuilder();
		// orgId is written as a quoted JSON string, so 7 with the reason say "hi" gives
		// {"orgId":"7", "reason":"say \"hi\""}.
		builder.append("{\"orgId\":\"").append(orgId).append("\", ");
		builder.append("\"reason\":\"").append(escapeJson(reason)).append("\"}");
		return builder.toString();
	} 

	// 转义JSON字符串中的特殊字符，null保持不变
	private static String escapeJson(String text) {
		if (text == null) return null;
		// Backslashes are escaped first, so the backslashes added for quotes and control
		// characters are not doubled again.
		return text.replace("\\", "\\\\").replace("\"", "\\\"")
			.replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t");
	}

	@Override
	public String getHost() {
		return HOST;
	}
}
