/*
 * Holds the offer's title, log and force flag in fields set by show, keeps them across recreation
 * through the saved state, and builds the view from them in onCreateView. Button taps go to
 * onClick, and every close, by a button, back or a touch outside, reaches onDismiss, which reports
 * to the listener. Call setListener and show before the dialog is created, or let onCreate take
 * the host activity as the listener.
 */
package com.bellerio.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bellerio.R;

/**
 * Offers a new version: its title and change log, with update and later buttons. A forced
 * update has no later button and cannot be cancelled. Update asks the listener to start the
 * download; every way of closing tells it the dialog is gone.
 */
public class UpdateDialogFragment extends DialogFragment implements View.OnClickListener {
    private String title;
    private String log;
    /**
     * True hides the later button and, through show, makes the dialog not cancelable.
     */
    private boolean force;
    private UpdateDialogListener listener;

    public static UpdateDialogFragment newInstance() {
        return new UpdateDialogFragment();
    }

    public void setListener(UpdateDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The texts and force are stored before showing because onCreateView reads them when the
     * dialog is built.
     */
    public void show(FragmentManager manager, String tag, String title, String log, boolean force) {
        this.title = title;
        this.log = log;
        this.force = force;
        // A forced update turns off back and a touch outside, so only the update button closes it.
        setCancelable(!force);
        show(manager, tag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog restored after recreation gets its listener back from the new host.
        if (listener == null && getActivity() instanceof UpdateDialogListener) {
            listener = (UpdateDialogListener) getActivity();
        }
        // Non-null only when the fragment is recreated; the values come from onSaveInstanceState,
        // so the texts and the force flag survive recreation.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            log = savedInstanceState.getString("log");
            force = savedInstanceState.getBoolean("force");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("log", log);
        outState.putBoolean("force", force);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout draws its own title, so the window's title bar is removed; a window feature
        // must be requested before the dialog's content is set, which happens after onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_update, container, false);
        ((TextView) view.findViewById(R.id.tv_update_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_update_log)).setText(log);
        View laterButton = view.findViewById(R.id.btn_update_later);
        // Still wired below even when hidden, so one onClick serves both buttons.
        laterButton.setVisibility(force ? View.GONE : View.VISIBLE);
        laterButton.setOnClickListener(this);
        view.findViewById(R.id.btn_update_now).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Only the update button asks for the download; both buttons then dismiss, so every close
        // goes through onDismiss.
        if (v.getId() == R.id.btn_update_now && listener != null) {
            listener.startDownload();
        }
        dismiss();
    }

    /**
     * Runs for every way of closing, after an update tap as well, so the listener hears
     * onDialogDismissed even after startDownload.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDialogDismissed();
        }
    }
}
