/*
 * Puts a full-screen dimmed overlay over an activity, with a 105 dp square box centred in it that
 * holds a message text. create finds or adds the one tagged instance in the content frame,
 * starting GONE. show and hide only switch visibility. The overlay registers itself as its own
 * click listener, so taps on it are handled here rather than by views underneath. A tap closes it
 * only when isCloseable is true.
 */
package com.bellerio.widget.alertview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;

public class LoadView extends RelativeLayout implements View.OnClickListener {
	private TextView textView;
	private boolean isCloseable;
	
	public LoadView(Context context) {
		super(context);
		init();
	}

	public LoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LoadView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		if (!isInEditMode()) {
			Context context = getContext();
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// attachToRoot is false so that the inflated box can be added below with its own
			// centred 105 dp params.
			View layout = inflater.inflate(R.layout.layout_loadview, this, false);

			int size = DisplayUtil.dp2px(context, 105);
			LayoutParams param = new LayoutParams(size, size);
			param.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
			textView = (TextView) layout.findViewById(R.id.tv_load);
			// Starts false, so taps on the overlay do not close it.
			isCloseable = false;
			addView(layout, param);
			setBackgroundResource(R.color.C_4C000000);
			setOnClickListener(this);
		}
	}

	public static LoadView create(Activity activity) {
		String tag = "loadView";
		ViewGroup layout = (ViewGroup) activity.findViewById(android.R.id.content);
		LoadView loadView = (LoadView) layout.findViewWithTag(tag);
		if (loadView == null) {
			loadView = new LoadView(activity);
			loadView.setVisibility(GONE);
			loadView.setTag(tag);
			
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			layout.addView(loadView, -1, param);
		}
		return loadView;
	}

	@Override
	public void onClick(View v) {
		if (isCloseable) {
			hide();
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
	
	public void hide() {
		super.setVisibility(GONE);
	}
	public void show() {
		super.setVisibility(VISIBLE);
	}
	public void show(int id) {
		setText(id);
		show();
	}
	public void show(String text) {
		setText(text);
		show();
	}
}
