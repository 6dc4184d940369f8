/*
 * Callback that receives an ObservableScrollView with its new and previous scroll offsets.
 */
package com.bellerio.widget.scrollview;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldX, int oldY);
}
