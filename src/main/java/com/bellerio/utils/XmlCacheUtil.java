/*
 * Holds only the file name and looks up the SharedPreferences again on each call with the caller's
 * Context, so an instance keeps no Context of its own. Each write commits synchronously.
 */
package com.bellerio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in the SharedPreferences file named at construction ("login_info", "push_config").
 */
public class XmlCacheUtil {

    private final String name;

    public XmlCacheUtil(String name) {
        this.name = name;
    }

    /**
     * The platform caches SharedPreferences per name, so each lookup reaches the same data.
     */
    private SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(Context context, String key, String defValue) {
        return preferences(context).getString(key, defValue);
    }

    public boolean get(Context context, String key, boolean defValue) {
        return preferences(context).getBoolean(key, defValue);
    }

    public void set(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).commit();
    }

    public void set(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public void remove(Context context, String key) {
        preferences(context).edit().remove(key).commit();
    }
}
