package com.bellerio.widget.link;

import com.bellerio.business.model.component.ComplexMessage;

/**
 * Told when a link in a message body is tapped.
 */
public interface LinkClickListener {
    void onLinkClick(ComplexMessage message);
}
