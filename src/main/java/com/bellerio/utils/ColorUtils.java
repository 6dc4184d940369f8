/*
 * Static helpers for sizes, colours, drawables, the app version and the device id, mostly
 * delegating to DisplayUtil or ContextCompat.
 */
package com.bellerio.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

/**
 * DisplayUtil under the names the newer screens use, with the resource and device helpers they add.
 */
public class ColorUtils extends DisplayUtil {

    /**
     * Private, so there are no instances. DisplayUtil's protected constructor is what lets this
     * subclass exist.
     */
    private ColorUtils() {
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.0 is 16 × 2.0 + 0.5 = 32.5, truncated to
        // 32.
        return dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return getWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The minimum height of a full-screen text field.
     */
    public static int getEditMinHeight(Context context) {
        // Returns the full display height in pixels, the same value as getScreenHeight.
        return getScreenHeight(context);
    }

    public static int getGrayColor(Context context, int colorId) {
        return getColor(context, colorId);
    }

    public static ColorStateList getColorStateList(Context context, int colorId) {
        return ContextCompat.getColorStateList(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static String getAppVersion(Context context) {
        // Gives "" when the package info can't be read, as DisplayUtil.getVersionName does.
        return getVersionName(context);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
