package com.bellerio.utils;

import org.json.JSONObject;

/**
 * Reads values by a dotted path such as "org.name" through nested objects.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    /**
     * The value at path, or null when any part of the path is missing or null.
     */
    public static Object getValue(JSONObject json, String path) {
        if (json == null || path == null) {
            return null;
        }
        Object value = json;
        for (String key : path.split("\\.")) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            value = ((JSONObject) value).opt(key);
        }
        return value == JSONObject.NULL ? null : value;
    }

    public static String getString(JSONObject json, String path, String defValue) {
        Object value = getValue(json, path);
        return value == null ? defValue : value.toString();
    }

    public static String getString(JSONObject json, String path) {
        return getString(json, path, null);
    }

    public static String getText(JSONObject json, String path) {
        return getString(json, path);
    }

    /**
     * Numbers and numeric text give their int value; anything else gives defValue.
     */
    public static int getInt(JSONObject json, String path, int defValue) {
        Object value = getValue(json, path);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt((String) value);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public static int optInt(JSONObject json, String path, int defValue) {
        return getInt(json, path, defValue);
    }

    public static String optString(JSONObject json, String path, String defValue) {
        return getString(json, path, defValue);
    }
}
