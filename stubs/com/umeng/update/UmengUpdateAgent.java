/*
 * Stand-in for Umeng update's UmengUpdateAgent (com.umeng.update), written from the app's calls.
 * There is no update server: the latest version is the system property umeng.latest_version (for
 * example 1.4.0; unset, none). update() and forceUpdate() each answer exactly once, posted to the
 * main thread, by calling the update listener set at the time of the call: with status 0
 * ("update") and an UpdateResponse when that version is newer than the installed versionName,
 * else with status 1 ("no update") and a null response, so the splash screen goes on to its login
 * step. showUpdateDialog shows a dialog naming the version; its buttons report 5 ("update now")
 * or 6 ("not now") to the dialog listener set at the time of the call. Nothing is downloaded.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public final class UmengUpdateAgent {

    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_UPDATE_NOW = 5;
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
        answer(context);
    }

    public static void forceUpdate(Context context) {
        answer(context);
    }

    public static void showUpdateDialog(Context context, UpdateResponse response) {
        final UmengDialogButtonListener listener = dialogListener;
        DialogInterface.OnClickListener report = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onClick(which == DialogInterface.BUTTON_POSITIVE ? STATUS_UPDATE_NOW : STATUS_NOT_NOW);
                }
            }
        };
        new AlertDialog.Builder(context).setTitle("New version " + response.version).setCancelable(false)
                .setPositiveButton("Update now", report).setNegativeButton("Later", report).show();
    }

    private static void answer(Context context) {
        final UmengUpdateListener listener = updateListener;
        if (listener == null) {
            return;
        }
        String latest = System.getProperty("umeng.latest_version", "");
        String installed;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            installed = "";
        }
        final UpdateResponse response = isNewer(latest, installed) ? new UpdateResponse(latest) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(response != null ? STATUS_UPDATE : STATUS_NO_UPDATE, response);
            }
        });
    }

    /** True when dotted version a is higher than b: "1.4.0" over "1.0"; "" is no version. */
    private static boolean isNewer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = part(x, i);
            int q = part(y, i);
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    private static int part(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }
}
