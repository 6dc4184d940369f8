/*
 * Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update), written from the app's calls.
 * There is no update server: update() and forceUpdate() each answer exactly once, posted to the
 * main thread, by calling the update listener set at the time of the call with status 1
 * ("no update") and a null response, so the splash screen goes on to its login step.
 * showUpdateDialog shows nothing and reports status 6 ("not now") to the dialog listener set at
 * the time of the call, also on the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {

    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_NOT_NOW = 6;

    private static volatile UmengUpdateListener updateListener;
    private static volatile UmengDialogButtonListener dialogListener;
    private static volatile boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void update(Context context) {
        answerNoUpdate();
    }

    public static void forceUpdate(Context context) {
        answerNoUpdate();
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        final UmengDialogButtonListener listener = dialogListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onClick(STATUS_NOT_NOW);
            }
        });
    }

    private static void answerNoUpdate() {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
