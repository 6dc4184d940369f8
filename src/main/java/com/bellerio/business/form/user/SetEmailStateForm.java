/*
 * Sets one setting: value is 0 until open sets it to 1 or close sets it to 2, while type stays 1.
 */
package com.bellerio.business.form.user;

import com.bellerio.business.form.Form;

public class SetEmailStateForm extends Form {

	private int type = 1;
	private int value = 0;

	public void close() {
		value = 2;
	}

	@Override
	public String getHost() {
		return "https://members.app.example/apps/api/user/settings/set.do";
	}

	public void open() {
		value = 1;
	}
}
