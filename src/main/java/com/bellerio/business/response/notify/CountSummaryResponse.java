/*
 * Holds an array of MessageCount under the JsonColumn key "summary", exposed through a getter and
 * setter that share the reference.
 */
package com.bellerio.business.response.notify;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.MessageCount;

public class CountSummaryResponse {

	@JsonColumn("summary")
	private MessageCount[] summary;

	public MessageCount[] getSummary() {
		return summary;
	}

	public void setSummary(MessageCount[] summary) {
		this.summary = summary;
	}

}
