package com.bellerio.widget.dialog;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast messages for a screen. The four factories are the names the screens use for the
 * same thing.
 */
public class Toaster {
    private final Context context;

    private Toaster(Context context) {
        this.context = context;
    }

    public static Toaster create(Context context) {
        return new Toaster(context);
    }

    public static Toaster getInstance(Context context) {
        return create(context);
    }

    public static Toaster get(Context context) {
        return create(context);
    }

    public static Toaster from(Context context) {
        return create(context);
    }

    public void show(int resId) {
        show(context.getString(resId));
    }

    public void show(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
