/*
 * Counts down on a button. start sets 60 seconds, disables clicks and shows the second background.
 * A Handler runnable then decrements the count once a second and relabels the button as the count
 * plus the second text. When the count reaches zero, reset restores the first text and background.
 * Attaching to a window reposts a running countdown, and detaching cancels it.
 */
package com.bellerio.widget.button;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class TimerButton extends Button {
	private int time;
	private String text1, text2;
	private int resId1, resId2;
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			time--;
			// At time 1 the tick makes 0 and resets, so with the default texts the last label
			// shown is "1 S".
			if (time <= 0) {
				reset();
			} else {
				update();
			}
		}
	};
	
	public TimerButton(Context context) {
		super(context);
		init();
	}
	
	public TimerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	 
	public TimerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	@Override
		public void setOnClickListener(View.OnClickListener l) {
			super.setOnClickListener(l);
		}

	private void init() {
		time = 0;
		text1 = "Click Me";
		text2 = "S";
	}
	
	private void update() {
		setText(time + " " + text2);
		handler.postDelayed(runnable, 1000);
	}
	
	public void reset() {
		time = 0;
		setText(text1);
		setBackgroundResource(resId1);
		setClickable(true);
	}
	
	public void start() {
		time = 60;
		setClickable(false);
		setBackgroundResource(resId2);
		update();
	}
	
	public void stop() {
		handler.removeCallbacks(runnable);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (time > 0) {
			handler.removeCallbacks(runnable);
			handler.postDelayed(runnable, 1000);
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(runnable);
		super.onDetachedFromWindow();
	}
	
	public void init(int resid1, int resid2, int resId1, int resId2) {
		// The posted tick runs after this method returns, by which point the texts and backgrounds
		// are set. With time at 0 the tick drops it to -1 and calls reset.
		handler.post(runnable);
		text1 = getContext().getString(resid1);
		text2 = getContext().getString(resid2);
		this.resId1 = resId1;
		this.resId2 = resId2;
	}
}
