package com.bellerio.business.model.complex;

/**
 * An award of the older experience pages. Nothing reads its content.
 */
public class AwardComplex {

    public AwardComplex() {
    }
}
