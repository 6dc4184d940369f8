/*
 * Shows a one-line message bar, one per activity, that slides in from the right edge at a given
 * vertical offset and slides back out to the left three seconds later. create finds or adds the
 * single tagged instance in the activity's content frame. show and showAt set the text and then
 * run the private showAt(y), which owns the Handler-posted hide runnable. The bar is never set
 * back to GONE: hiding only moves it one screen width to the left.
 */
package com.bellerio.widget.alertview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class AlertView extends RelativeLayout {
	private TextView textView;
	/**
	 * Runs the delayed hide. showAt removes any pending run first, so a message shown again within
	 * three seconds gets a fresh three-second wait.
	 */
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	public AlertView(Context context) {
		super(context);
		init();
	}

	public AlertView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public AlertView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			setBackgroundResource(R.color.C_8199AD);
			setGravity(Gravity.CENTER_HORIZONTAL);
			
			Context context = getContext();
			// The cast needs an Activity context. In the layout editor this block is skipped and
			// textView stays null, which is why both setText methods check for null.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			View layout = inflater.inflate(R.layout.layout_alertview, this, true);
			textView = (TextView) layout.findViewById(R.id.tv_alert);
		}
	}

	public void setText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}
	public void setText(int id) {
		if (textView != null) {
			textView.setText(id);
		}
	}

	public static AlertView create(Activity activity) {
		String tag = "alertView";
		ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
		AlertView alertView = (AlertView) layout.findViewWithTag(tag);
		if (alertView == null) {
			alertView = new AlertView(activity);
			alertView.setVisibility(GONE);
			alertView.setTag(tag);
			
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Index -1 appends the bar as the last child of the content frame, so it draws above
			// the activity's own layout.
			layout.addView(alertView, -1, param);
		}
		return alertView;
	}
	
	private void hide() {
		int dw = getContext().getResources().getDisplayMetrics().widthPixels;
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(AlertView.this,
				"translationX", 0f, -dw);
		alphaAnimator.setDuration(150);
		alphaAnimator.start();
	}
	
	private void showAt(int y) {
		int dw = getContext().getResources().getDisplayMetrics().widthPixels;

		handler.removeCallbacks(runnable);
		super.setVisibility(VISIBLE);
		
		AnimatorSet set = new AnimatorSet();
		// With zero duration this jumps the bar to y pixels below its layout position, while the
		// 150 ms slide runs from dw (one screen width, e.g. 1080) back to 0.
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(AlertView.this, "translationY", 0f, y);
		objectAnimator2.setDuration(0);
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(AlertView.this, "translationX", dw, 0);
		alphaAnimator.setDuration(150);
		set.playTogether(objectAnimator2, alphaAnimator);
		set.start();
		
		handler.postDelayed(runnable, 3000);
	}
	
	public void showAt(int resid, int y) {
		setText(resid);
		showAt(y);
	}
	
	public void showAt(String text, int y) {
		setText(text);
		showAt(y);
	}
	
	public void show(int resid) {
		setText(resid);

		int top = DisplayUtil.dp2px(getContext(), 45);
		showAt(top);
	}
	
	public void show(String text) {
		setText(text);
		
		int top = DisplayUtil.dp2px(getContext(), 45);
		showAt(top);
	}
}
