package com.bellerio.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellerio.R;

/**
 * Shows the switch from one app mode to the other: the current mode's icon, then the new one's
 * with its text, and then tells the callback. The mode is already stored when it is shown, so the
 * user cannot cancel it.
 */
public class ModeSwitchDialog extends Dialog {
    private static final long STEP_MILLIS = 600;

    private SwitchCallback callback;

    private ModeSwitchDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mode_switch);
        setCancelable(false);
    }

    public static ModeSwitchDialog create(Activity activity) {
        return new ModeSwitchDialog(activity);
    }

    public void setOnSwitchCallback(SwitchCallback callback) {
        this.callback = callback;
    }

    /**
     * Icons and texts are resource ids; -1 leaves that text out.
     */
    public void show(int fromIcon, final int toIcon, int title, final int message) {
        final ImageView ivMode = (ImageView) findViewById(R.id.iv_mode_switch);
        TextView tvTitle = (TextView) findViewById(R.id.tv_mode_switch_title);
        final TextView tvMessage = (TextView) findViewById(R.id.tv_mode_switch_message);

        ivMode.setImageResource(fromIcon);
        if (title != -1) {
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        tvMessage.setVisibility(View.INVISIBLE);
        show();

        ivMode.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivMode.setImageResource(toIcon);
                if (message != -1) {
                    tvMessage.setText(message);
                    tvMessage.setVisibility(View.VISIBLE);
                }
                ivMode.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                        if (callback != null) {
                            callback.onSwitchConfirmed();
                        }
                    }
                }, STEP_MILLIS);
            }
        }, STEP_MILLIS);
    }
}
