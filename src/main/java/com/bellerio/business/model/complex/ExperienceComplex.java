package com.bellerio.business.model.complex;

/**
 * A project of the older experience pages. Nothing reads its content.
 */
public class ExperienceComplex {

    public ExperienceComplex() {
    }
}
