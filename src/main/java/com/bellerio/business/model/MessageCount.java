/*
 * Pairs a message category code, tagged catalogType, with its total count; both are ints that
 * start at 0.
 */
package com.bellerio.business.model;

import com.bellerio.business.annotation.JsonColumn;

public class MessageCount {

	@JsonColumn("catalogType")
	private int catalog;

	@JsonColumn("total")
	private int total;

	public int getCatalog() {
		return catalog;
	}

	public int getTotal() {
		return total;
	}

	public void setCatalog(int catalog) {
		this.catalog = catalog;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
