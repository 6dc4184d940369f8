/*
 * Stand-in for Umeng online config's OnlineConfigAgent (com.umeng.onlineconfig), written from the
 * app's calls. There is no config server: updateOnlineConfig answers the listener set at that time
 * once, on the main thread, with an empty JSONObject, and getConfigParams returns the system
 * property "umeng." + key, "" when unset (so by default the app's UpdateUtil takes its normal
 * update path; umeng.update_version above the installed versionCode makes it force the update).
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class OnlineConfigAgent {

    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private volatile UmengOnlineConfigureListener listener;
    private volatile boolean debugMode;

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }

    public void removeOnlineConfigListener() {
        this.listener = null;
    }

    public void updateOnlineConfig(Context context) {
        final UmengOnlineConfigureListener current = listener;
        if (current == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                current.onDataReceived(new JSONObject());
            }
        });
    }

    public String getConfigParams(Context context, String key) {
        return System.getProperty("umeng." + key, "");
    }
}
