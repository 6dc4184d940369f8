/*
 * Carries an organization's editable profile fields to the org modify path, with orgId saying
 * which organization changes. Each setter only stores its value under the key named in its
 * @JsonColumn. UpdateTeamForm sends a similar set of fields to the same path.
 */
package com.bellerio.business.form.org;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

/**
 * Changes an organization's information. A null field is left out of the request, so only the
 * fields that are set change.
 */
public class ModifyInfoForm extends Form {
	/**
	 * Built on BASE_HOST, unlike the few forms in this package that hold a full fixed URL.
	 */
	private static final String HOST = BASE_HOST + "api/org/modify.do";

	/**
	 * orgId is a primitive, so it can never be null; it defaults to 0 when setOrgId is not called,
	 * unlike the String fields that stay null.
	 */
	@JsonColumn("orgId")
	private int orgId;

	@JsonColumn("name")
	private String name;

	@JsonColumn("introduction")
	private String introduction;

	/**
	 * The service names, comma-separated.
	 */
	@JsonColumn("services")
	private String services;

	@JsonColumn("areaCode")
	private String areaCode;

	@JsonColumn("phone")
	private String phone;

	@JsonColumn("weibo")
	private String weibo;

	@JsonColumn("weixin")
	private String weixin;

	@JsonColumn("website")
	private String website;

	@Override
	public String getHost() {
		return HOST;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setServices(String services) {
		this.services = services;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}

	public void setWebsite(String website) {
		this.website = website;
	}
}
