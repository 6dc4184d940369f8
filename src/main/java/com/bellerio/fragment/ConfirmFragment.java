/*
 * Confirmation dialog with a title, an optional message and Cancel and Confirm buttons, reporting
 * the choice to an OnConfirmListener. The caller sets string resource ids and layout flags, then
 * calls show, which adds the dialog through a fragment transaction. The texts and flags survive
 * recreation through the saved state; the listener is restored only when it was the host activity.
 */
package com.bellerio.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellerio.R;

public class ConfirmFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * String resource ids for the title and message; -1 means unset, which keeps the text from the
	 * layout.
	 */
	private int title;
	private int message;

	/**
	 * isTitleOnly hides the message view; isConfirmOnly hides Cancel and gives Confirm a
	 * standalone background.
	 */
	private boolean isTitleOnly;
	private boolean isConfirmOnly;

	private OnConfirmListener listener;

	public ConfirmFragment() {
		title = -1;
		message = -1;
		isTitleOnly = false;
		isConfirmOnly = false;
	}

	public static ConfirmFragment create() {
		return new ConfirmFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog restored after recreation gets its texts back, and the new host as its listener
		// when the old host was; with no one left to answer confirm or cancel, it goes.
		if (savedInstanceState != null) {
			title = savedInstanceState.getInt("title", -1);
			message = savedInstanceState.getInt("message", -1);
			isTitleOnly = savedInstanceState.getBoolean("title_only");
			isConfirmOnly = savedInstanceState.getBoolean("confirm_only");
			if (savedInstanceState.getBoolean("host_listens") && getActivity() instanceof OnConfirmListener) {
				listener = (OnConfirmListener) getActivity();
			}
			if (listener == null) {
				dismiss();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("title", title);
		outState.putInt("message", message);
		outState.putBoolean("title_only", isTitleOnly);
		outState.putBoolean("confirm_only", isConfirmOnly);
		// Only an activity listener can be found again after recreation, so this flag is true only
		// when the listener is the host itself; any other listener is lost.
		outState.putBoolean("host_listens", listener != null && listener == getActivity());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 让对话框没有头部的title
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.fragment_confirm, container, false);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_confirm_title);

		if (-1 != this.title) {
			tvTitle.setText(this.title);
		}

		TextView tvMessage = (TextView) view.findViewById(R.id.tv_confirm_message);

		if (-1 != this.message) {
			tvMessage.setText(this.message);
		}

		if (isTitleOnly) {
			tvMessage.setVisibility(View.GONE);
		} else {
			tvMessage.setVisibility(View.VISIBLE);
		}

		TextView tvCancel = (TextView) view.findViewById(R.id.tv_confirm_cancel);
		TextView tvConfirm = (TextView)view.findViewById(R.id.tv_confirm_confirm);

		if(isConfirmOnly){
			tvCancel.setVisibility(View.GONE);
			tvConfirm.setBackgroundResource(R.drawable.btn_confirm);

		}

		tvCancel.setOnClickListener(this);
		tvConfirm.setOnClickListener(this);


		return view;
	}

	/**
	 * Either button reports to the listener, if any, and then always dismisses the dialog.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.tv_confirm_cancel:
				if (listener != null) {
					listener.onCancel();
				}
				break;
			case R.id.tv_confirm_confirm:

				if (listener != null) {
					listener.onConfirm();
				}
				break;

			default:
				break;
		}

		dismiss();
	}

	/**
	 * Runs when the dialog is cancelled without a button, such as by Back, so the listener hears
	 * onCancel in that case too.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {

		if (listener != null) {
			listener.onCancel();
		}

		super.onCancel(dialog);
	}

	public void setTitle(int title) {
		this.title = title;

	}

	public void setMessage(int message) {
		this.message = message;
	}

	public void setTitleOnly(){
		this.isTitleOnly = true;
	}

	public void setConfirmOnly(){
		this.isConfirmOnly = true;
	}

	/**
	 * Overwrites any title and message set earlier with the given resource ids, then adds the
	 * dialog under the tag; it commits directly, without a back-stack entry.
	 */
	public void show(FragmentManager manager, String tag,int title,int content) {
		this.title = title;
		this.message = content;

		FragmentTransaction ft = manager.beginTransaction();

		ft.add(this, tag);
		ft.commit();
	}

	public void setOnConfirmListener(OnConfirmListener listener) {
		this.listener = listener;
	}

	public interface OnConfirmListener {
		public void onCancel();

		public void onConfirm();
	}
}
