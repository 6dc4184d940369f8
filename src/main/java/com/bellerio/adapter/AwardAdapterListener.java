package com.bellerio.adapter;

import com.bellerio.business.model.component.ComplexAward;

/**
 * Told when the delete button of an award row is tapped, so that the screen can ask first.
 */
public interface AwardAdapterListener {
    void confirmAward(ComplexAward award);
}
