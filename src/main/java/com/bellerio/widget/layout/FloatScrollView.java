/*
 * A ScrollView that logs each touch event's action before handling it as usual, and keeps an
 * optional empty view set by setEmptyView.
 */
package com.bellerio.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.bellerio.utils.LogUtil;

public class FloatScrollView extends ScrollView {
	private View emptyView;

	public FloatScrollView(Context context) {
		super(context);
	}

	public FloatScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * True when no empty view is set. Otherwise true only when the event's coordinates fall
	 * strictly inside the empty view's left, top, right and bottom, so points on its edges count
	 * as outside.
	 */
	private boolean isEmptyViewConsume(MotionEvent ev) {
		boolean result;
		if (emptyView == null) {
			result = true;
		} else {
			float x = ev.getX();
			float y = ev.getY();

			if (x > emptyView.getLeft() && x < emptyView.getRight() && y > emptyView.getTop()
					&& y < emptyView.getBottom()) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	public void setEmptyView(View view) {
		emptyView = view;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.e("TestScrollView", "dispatchTouchEvent: " + ev.getAction());
		return super.dispatchTouchEvent(ev);
	}
}
