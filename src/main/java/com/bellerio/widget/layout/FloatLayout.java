/*
 * Lets an overlay child and the children beneath it share one touch stream. With no upper view
 * set, touches follow the normal RelativeLayout path. Otherwise every event goes to the upper view
 * first. The down event is copied so it can be replayed to the lower children once the upper view
 * takes a move, or at the end of a gesture in which it never moved.
 */
package com.bellerio.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.bellerio.utils.LogUtil;

public class FloatLayout extends RelativeLayout {
	private View upperLayerView;
	private boolean isUpperMoved = false;
	private MotionEvent savedDownEvent = null;
	
	public FloatLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public FloatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatLayout(Context context) {
		super(context);
	}

	public void setUpperLayerView(View view) {
		upperLayerView = view;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		LogUtil.e("FloatLayout", "-------------------- dispatchTouchEvent: " + ev.getAction());
		boolean result;
		
		if (upperLayerView == null) {
			
			result = super.dispatchTouchEvent(ev);
			
		} else {
			
		    switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN: 
	        	isUpperMoved = false;
	        	
	        	// A copy is kept because the framework may reuse the passed event object after
	        	// this call returns.
	        	savedDownEvent = MotionEvent.obtain(ev);
        		result = upperLayerView.dispatchTouchEvent(ev);
        		LogUtil.e("FloatLayout", "upper down: " + result);
        		
	           	break;
	        case MotionEvent.ACTION_MOVE: 
	        	isUpperMoved = upperLayerView.dispatchTouchEvent(ev); // 上层视图消费了移动事件时，事件转交给下层子视图
	        	if (isUpperMoved) {
	        		LogUtil.e("FloatLayout", "upper moving");
	        		if (savedDownEvent != null) {
	        			test(savedDownEvent);
	        			savedDownEvent = null;
	        		}
	        		
		        	result = test(ev);
	        	} else {
	        		// A move the upper view refuses is not passed to the lower children and is
	        		// reported as unhandled.
	        		result = false;
	        	}
	           	break;
	        // ev.getAction() keeps the pointer index bits, so up, cancel and secondary-pointer
	        // events all land here.
	        default: 
	        	result = upperLayerView.dispatchTouchEvent(ev);
        		LogUtil.e("FloatLayout", "upper other: " + result);
        		
	        	if (isUpperMoved) {
	        		LogUtil.e("FloatLayout", "upper has moved");
	        		
	        		if (savedDownEvent != null) {
	        			LogUtil.e("FloatLayout", "upper has saved event no handled");
	        			test(savedDownEvent);
	        			savedDownEvent = null;
	        		}
		        	result = test(ev);
	        	} else {
		        	LogUtil.e("FloatLayout", "upper no move");
	        		// 上层未移动：把保存的按下事件和当前事件交给下层子视图
	        		if (savedDownEvent != null) {
	        			boolean result2 = test(savedDownEvent);
	        			LogUtil.e("FloatLayout", "downer handle save event: " + result2);
	        			savedDownEvent = null;
	        			
	        			result = test(ev);
	        			LogUtil.e("FloatLayout", "downer handle current event: " + result);
	        		}
	        	}
	           	break;
		    }
			LogUtil.e("FloatLayout", "return: " + result);
		}
	    return result;
	}

	private boolean test(MotionEvent ev) {
		boolean result = false;
		int count = this.getChildCount();
		// Children are visited from last added to first, skipping the upper view. The returned
		// value comes from the last child visited, the one with the lowest index.
		for (int i = count - 1; i >= 0; --i) {
			View child = this.getChildAt(i);
			if (child != upperLayerView) {
				// Shifts parent coordinates into the child's. With no scroll and a child at left
				// 20, an x of 50 becomes 30. The shift is undone afterwards so the same event can
				// be passed on unchanged.
				float offsetX = getScrollX() - child.getLeft();
				float offsetY = getScrollY() - child.getTop();
				ev.offsetLocation(offsetX, offsetY);
				result = child.dispatchTouchEvent(ev);
				ev.offsetLocation(-offsetX, -offsetY);
			}
		}
		return result;
	}
}
