/*
 * Gathers profile fields to modify (area code, introduction, name, skill and title) and returns
 * the fixed modify endpoint from getHost. All five are strings that start as null, so any left
 * unset stay null. Each one carries a JsonColumn key equal to its field name.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class ModifyForm extends Form {

	private static final String HOST = "https://members.app.example/apps/api/user/modify.do";

	@JsonColumn("areaCode")
	private String areaCode;

	@JsonColumn("introduction")
	private String introduction;

	@JsonColumn("name")
	private String name;

	@JsonColumn("skill")
	private String skill;

	@JsonColumn("title")
	private String title;

	public String getAreaCode() {
		return areaCode;
	}

	@Override
	public String getHost() {
		return HOST;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getName() {
		return name;
	}

	public String getSkill() {
		return skill;
	}

	public String getTitle() {
		return title;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
