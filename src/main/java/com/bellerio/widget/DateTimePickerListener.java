package com.bellerio.widget;

/**
 * Told the date and time picked in DateTimePickerFragment, as milliseconds. The text form is for
 * screens that keep the time as text.
 */
public interface DateTimePickerListener {
    void onDatetimeSet(long datetimeMillis);

    void onDatetimeSet(String datetimeText);
}
