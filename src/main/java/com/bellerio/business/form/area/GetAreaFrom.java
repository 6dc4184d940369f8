/*
 * Request form whose single field is sent under the key parentCode.
 */
package com.bellerio.business.form.area;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.form.Form;

public class GetAreaFrom extends Form {
	private static final String HOST = BASE_HOST + "api/location/getAllAreas.do";
	
	/**
	 * This sends parentCode=0 unless setRootArea replaces it; null drops the key.
	 */
	@JsonColumn("parentCode")
	private String rootArea = "0";

	public String getRootArea() {
		return rootArea;
	}

	public void setRootArea(String rootArea) {
		this.rootArea = rootArea;
	}
	
	@Override
	public String getHost() {
		return HOST;
	}
}
