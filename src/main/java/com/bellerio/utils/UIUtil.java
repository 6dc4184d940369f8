package com.bellerio.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.config.Configure;

/**
 * Text helpers for the lists and forms, and the lists' last refresh times (kept in
 * Configure.FILE_REFRESH_INFO). The newer screens call the same helpers by the second set of names.
 */
public class UIUtil {

    private static final String REFRESH_TIME_FORMAT = "yyyy-MM-dd HH:mm";

    private UIUtil() {
    }

    /**
     * first in firstColor followed by second in secondColor.
     */
    public static Spannable colorText(Context context, String first, int firstColor, String second, int secondColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, first, ColorUtils.getColor(context, firstColor));
        append(builder, second, ColorUtils.getColor(context, secondColor));
        return builder;
    }

    private static void append(SpannableStringBuilder builder, String text, int color) {
        if (text == null) {
            return;
        }
        int start = builder.length();
        builder.append(text);
        builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static Spannable buildSpannable(Context context, String first, int firstColor, String second, int secondColor) {
        return colorText(context, first, firstColor, second, secondColor);
    }

    /**
     * Shows text followed by the image (a mark such as the certified badge).
     */
    public static void setImageText(Context context, TextView textView, int drawableId, String text) {
        SpannableString span = new SpannableString((text == null ? "" : text) + "  ");
        span.setSpan(new ImageSpan(context, drawableId, ImageSpan.ALIGN_BASELINE),
                span.length() - 1, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(span);
    }

    public static void setImageText(Context context, TextView textView, String text) {
        setImageText(context, textView, R.mipmap.ic_mark, text);
    }

    public static void setIdentifyText(Context context, TextView textView, int drawableId, String text) {
        setImageText(context, textView, drawableId, text);
    }

    public static void setTextWithBadge(Context context, TextView textView, int drawableId, String text) {
        setImageText(context, textView, drawableId, text);
    }

    /**
     * Shows the message in the tip view and shakes it sideways.
     */
    public static void shakeTextView(TextView textView, int messageId) {
        textView.setText(messageId);
        textView.setVisibility(View.VISIBLE);
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(500);
        shake.setInterpolator(new CycleInterpolator(4));
        textView.startAnimation(shake);
    }

    /**
     * The stored refresh time of a list as text, "" when it was never refreshed.
     */
    public static String getLastRefreshTime(Context context, String key) {
        long time = context.getSharedPreferences(Configure.FILE_REFRESH_INFO, Context.MODE_PRIVATE).getLong(key, 0);
        return time <= 0 ? "" : StringUtil.formatTime(time, REFRESH_TIME_FORMAT);
    }

    /**
     * Stores now as the list's refresh time and returns it as text.
     */
    public static String setLastRefreshTime(Context context, String key) {
        context.getSharedPreferences(Configure.FILE_REFRESH_INFO, Context.MODE_PRIVATE).edit()
                .putLong(key, System.currentTimeMillis()).commit();
        return getLastRefreshTime(context, key);
    }

    public static String getRefreshTime(Context context, String key) {
        return getLastRefreshTime(context, key);
    }

    public static String saveRefreshTime(Context context, String key) {
        return setLastRefreshTime(context, key);
    }

    public static String updateRefreshTime(Context context, String key) {
        return setLastRefreshTime(context, key);
    }
}
