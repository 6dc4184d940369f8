package com.bellerio.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.bellerio.R;

/**
 * Progress dialog bound to a screen: a spinner over the content, shown while a request runs.
 * Like the older LoadView it cannot be closed by the user; the screen dismisses it. show() on a
 * shown dialog and dismiss() on a hidden one do nothing.
 */
public class LoadingDialog extends Dialog {

    private LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);
        setCancelable(false);
    }

    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }

    public static LoadingDialog getInstance(Context context) {
        return create(context);
    }

    public static LoadingDialog from(Context context) {
        return create(context);
    }
}
