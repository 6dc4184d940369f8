/*
 * Wraps an array of TaskAD under the JsonColumn key "banners"; the getter and setter share that
 * one array reference.
 */
package com.bellerio.business.response.banner;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.TaskAD;

public class GetAllResponse {
	@JsonColumn("banners")
	private TaskAD list[];

	public TaskAD[] getList() {
		return list;
	}

	public void setList(TaskAD list[]) {
		this.list = list;
	}
}
