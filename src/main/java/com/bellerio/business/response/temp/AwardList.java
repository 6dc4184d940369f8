/*
 * Holds the award entries that JsonColumn binds from the JSON "awards" array, with a plain getter
 * and setter.
 */
package com.bellerio.business.response.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.complex.AwardComplex;

public class AwardList {
	@JsonColumn("awards")
	private AwardComplex[] awards;

	public AwardComplex[] getAwards() {
		return awards;
	}

	public void setAwards(AwardComplex[] awards) {
		this.awards = awards;
	}
}
