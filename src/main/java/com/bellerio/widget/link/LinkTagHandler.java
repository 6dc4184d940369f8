package com.bellerio.widget.link;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import com.bellerio.business.model.component.ComplexMessage;

import org.xml.sax.XMLReader;

/**
 * Turns the text inside &lt;link&gt;...&lt;/link&gt; of a message body into a tappable link. The
 * message is the tag of the TextView that shows the body, which is what MessageViewHolder sets.
 */
public class LinkTagHandler implements Html.TagHandler {
    private static final String TAG_LINK = "link";

    private final LinkClickListener listener;
    private int start;

    public LinkTagHandler(Context context, LinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!TAG_LINK.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            start = output.length();
        } else {
            output.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    listener.onLinkClick((ComplexMessage) widget.getTag());
                }
            }, start, output.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
