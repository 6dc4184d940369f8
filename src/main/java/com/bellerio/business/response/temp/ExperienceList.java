/*
 * Holds experience entries that JsonColumn binds from the JSON "projects" array. The key differs
 * from the field name, so the annotation, not the field, decides what is read.
 */
package com.bellerio.business.response.temp;

import com.bellerio.business.annotation.JsonColumn;
import com.bellerio.business.model.complex.ExperienceComplex;

public class ExperienceList {
	@JsonColumn("projects")
	private ExperienceComplex[] experiences;

	public ExperienceComplex[] getExperiences() {
		return experiences;
	}

	public void setExperiences(ExperienceComplex[] experiences) {
		this.experiences = experiences;
	}
}
