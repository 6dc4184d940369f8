/*
 * Carries a page object and an array of ComplexProduction under the JsonColumn keys "page" and
 * "list". It also holds a userId whose JsonColumn sets hide = true, with plain getters and setters
 * for all three.
 */
package com.bellerio.business.response;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.Page;
import com.bellerio.business.model.component.ComplexProduction;

public class ListProductionResponse {
	@JsonColumn(hide = true)
	private int userId;
	@JsonColumn("page")
	private Page page;
	@JsonColumn("list")
	private ComplexProduction productions[];
	
	public Page getPage() {
		return page;
	}
	
	public ComplexProduction[] getProductions() {
		return productions;
	}
	
	public int getUserId() {
		return userId;
	}
	
	public void setPage(Page page) {
		this.page = page;
	}
	
	/**
	 * The array reference is stored as passed, so later changes by the caller show through
	 * getProductions.
	 */
	public void setProductions(ComplexProduction[] productions) {
		this.productions = productions;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	
}
