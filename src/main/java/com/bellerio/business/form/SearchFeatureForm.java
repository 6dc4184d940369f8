/*
 * Form that builds its endpoint URL by joining a fixed base to a relative path.
 */
package com.bellerio.business.form;

public class SearchFeatureForm extends Form {
	private static final String HOST = "api/feature/getAllNewest.do";

	private String platform = "2";

	@Override
	public String getHost() {
		return "https://members.service.example/apps/" + HOST;
	}
}
