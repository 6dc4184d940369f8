package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Lists an organisation's honors one page at a time.
 */
public class ListHonorForm extends Form {
	private static final String HOST = "https://members.service.example/apps/api/org/honor/listAll.do";

	/**
	 * Defaults to ordering by "time".
	 */
	@JsonColumn("orderBy")
	private String orderBy = "time";

	@JsonColumn("orgId")
	private int orgId;

	/**
	 * page has no default, so it starts at 0, while size defaults to 20.
	 */
	@JsonColumn("page")
	private int page;

	@JsonColumn("size")
	private int size = 20;

	@Override
	public String getHost() {
		return HOST;
	}

	/**
	 * @return the orderBy
	 */
	public String getOrderBy() {
		return orderBy;
	}

	/**
	 * @return the orgId
	 */
	public int getOrgId() {
		return orgId;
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
	 * @param orderBy
	 *            the orderBy to set
	 */
	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	/**
	 * @param orgId
	 *            the orgId to set
	 */
	public void setOrgId(int orgId) {
		this.orgId = orgId;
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

}
