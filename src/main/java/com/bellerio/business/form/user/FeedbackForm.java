/*
 * Collects a feedback submission: a numeric category, the text, a version string, an attachment
 * string and a platform code, plus the fixed endpoint from getHost.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class FeedbackForm extends Form {

	/**
	 * The two category codes for type. 100 is the catch-all value, and a new form starts as
	 * TYPE_PROBLEM_EXCEPTION.
	 */
	public final static int TYPE_PROBLEM_EXCEPTION = 1;
	public final static int TYPE_OTHER = 100;

	@JsonColumn("type")
	private int type = TYPE_PROBLEM_EXCEPTION;

	@JsonColumn("content")
	private String content;

	@JsonColumn("version")
	private String version;

	@JsonColumn("attachment")
	private String attachment;

	/**
	 * Platform starts at 2. setType and setPlatform accept any int and do not check it against the
	 * constants above.
	 */
	@JsonColumn("platform")
	private int platform = 2;

	public String getAttachment() {
		return attachment;
	}

	public String getContent() {
		return content;
	}

	@Override
	public String getHost() {
		return "https://members.app.example/apps/api/suggestion/create.do";
	}

	public int getPlatform() {
		return platform;
	}

	public int getType() {
		return type;
	}

	public String getVersion() {
		return version;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
