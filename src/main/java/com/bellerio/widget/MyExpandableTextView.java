/*
 * Extends a_2 with a gate on clicks. While b is visible, a click goes to the superclass's own
 * onClick only if setExpandable(true) was called. Otherwise it goes to the OnBeforeExpandListener,
 * along with this view and a. Clicks while b is not visible are ignored.
 */
package com.bellerio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MyExpandableTextView extends com.b.a.a.a.a_2 {
    private boolean expandable = false;
    private OnBeforeExpandListener beforeExpandListener;

    public MyExpandableTextView(Context context) {
        super(context);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View view) {
        if (b.getVisibility() == View.VISIBLE) {
            if (expandable) {
                super.onClick(view);
            } else if (beforeExpandListener != null) {
                // When the view is not expandable and no listener is set, the click does nothing.
                beforeExpandListener.onBeforeExpand(this, a);
            }
        }
    }

    /**
     * When true a click expands or collapses the text; otherwise the
     * before-expand listener is notified instead.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    public void setOnBeforeExpandListener(OnBeforeExpandListener listener) {
        this.beforeExpandListener = listener;
    }
}
