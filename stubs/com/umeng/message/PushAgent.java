/*
 * Stand-in for Umeng push's PushAgent (com.umeng.message), written from the app's calls.
 * One process-wide instance with no network: enable()/disable() set an enabled flag that
 * isEnabled() reads back (false until enable() is called); addAlias remembers the last alias and
 * returns true; the other members only keep their setting.
 */
package com.umeng.message;

import android.content.Context;

public final class PushAgent {

    private static final PushAgent INSTANCE = new PushAgent();

    private volatile boolean enabled;
    private volatile boolean debugMode;
    private volatile boolean mergeNotification = true;
    private volatile String alias;
    private volatile String aliasType;

    private PushAgent() {
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    /** Spelt as the app calls it. */
    public void setMergeNotificaiton(boolean merge) {
        this.mergeNotification = merge;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    public void onAppStart() {
    }

    public boolean addAlias(String alias, String aliasType) {
        this.alias = alias;
        this.aliasType = aliasType;
        return true;
    }
}
