/*
 * Wraps one private SharedPreferences file, opened once in the constructor, with get and put
 * overloads chosen by the type of the default or value. Each write commits synchronously before it
 * returns.
 */
package com.bellerio.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file, bound to a context at construction.
 */
public class PreferenceStore {

    private final SharedPreferences preferences;

    public PreferenceStore(Context context, String name) {
        this.preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public String get(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * If a key was stored with another type, such as a String, SharedPreferences throws
     * ClassCastException here instead of returning defValue.
     */
    public int get(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    public void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    public void put(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
