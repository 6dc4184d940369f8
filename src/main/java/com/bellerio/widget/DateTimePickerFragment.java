/*
 * Shows a dialog with up to five wheels (year, month, day, hour, minute) for choosing a moment
 * between a lower and an upper bound, and hands the choice to a DateTimePickerListener. onCreate
 * fills minCalendar, maxCalendar and currentCalendar from parsed defaults and then from the
 * arguments newInstance stored, and clamps currentCalendar through adjustCalendar. onCreateView
 * then binds the views, attaches the wheel listeners and calls setupWheels. Every wheel change
 * goes through adjustCalendar and then setupWheels, which rebuilds all five item lists from the
 * bounds and currentCalendar and reselects the current values. The OK button reports
 * currentCalendar in milliseconds, and every click on a registered button dismisses the dialog.
 */
package com.bellerio.widget;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.adapter.PickerAdapter;
import com.bellerio.adapter.PickerItem;
import com.bellerio.utils.AnalyticsUtils;
import com.bellerio.utils.ColorUtils;
import com.bellerio.utils.DateUtils;
import com.bellerio.utils.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

public class DateTimePickerFragment extends DialogFragment implements View.OnClickListener {

    @Bind(R.id.ok_button)
    Button okButton;
    @Bind(R.id.cancel_image_button)
    ImageButton cancelImageButton;
    @Bind(R.id.title_text_view)
    TextView titleTextView;
    @Bind(R.id.message_linear_layout)
    LinearLayout messageLinearLayout;
    @Bind(R.id.message_text_view)
    TextView messageTextView;
    @Bind(R.id.year_list_view)
    WheelView yearListView;
    @Bind(R.id.month_relative_layout)
    RelativeLayout monthRelativeLayout;
    @Bind(R.id.month_list_view)
    WheelView monthListView;
    @Bind(R.id.day_relative_layout)
    RelativeLayout dayRelativeLayout;
    @Bind(R.id.day_list_view)
    WheelView dayListView;
    @Bind(R.id.hour_relative_layout)
    RelativeLayout hourRelativeLayout;
    @Bind(R.id.hour_list_view)
    WheelView hourListView;
    @Bind(R.id.minute_relative_layout)
    RelativeLayout minuteRelativeLayout;
    @Bind(R.id.minute_list_view)
    WheelView minuteListView;
    /**
     * Title and message come only from the arguments; when empty, the layout's own title text
     * stays and the message row is hidden.
     */
    private String title;
    private String message;
    /**
     * Bounds of the selectable range, inclusive and compared down to the minute by adjustCalendar
     * and the item builders.
     */
    private Calendar minCalendar;
    private Calendar maxCalendar;

    /**
     * Default 3 shows year, month and day. If arguments exist, onCreate overwrites it, and a
     * missing "mode" key reads as 0, which shows all five fields.
     */
    private int mode = 3;
    private DateTimePickerListener listener;

    /**
     * The selection being edited: every wheel's items and selected index are derived from it, and
     * OK reports its time. onCreate always runs adjustCalendar at least once, so its seconds and
     * milliseconds are zero from then on.
     */
    private Calendar currentCalendar;
    /**
     * Rebuilt on every setupWheels call. The wheel listeners map a wheel index back to a value
     * through these adapters, so each must match the items its wheel shows.
     */
    PickerAdapter yearAdapter;
    PickerAdapter monthAdapter;
    PickerAdapter dayAdapter;
    PickerAdapter hourAdapter;
    PickerAdapter minuteAdapter;

    private OnWheelChangedListener yearListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
            // Passing 0 for hour and minute resets the time to midnight when the year changes.
            // Month and day are kept, with the day trimmed if needed: 29 February moved to a
            // non-leap year becomes the 28th.
            int selectedYear = yearAdapter.getItem(newIndex).getValue();
            adjustCalendar(selectedYear, -1, -1, 0, 0);
            setupWheels();
        }
    };

    private OnWheelChangedListener monthListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
            // Item values are 1-based months, while Calendar.MONTH is 0-based, hence the -1:
            // picking 3 stores 2 (March). Hour and minute reset to 0.
            int selectedMonth = monthAdapter.getItem(newIndex).getValue() - 1;
            adjustCalendar(-1, selectedMonth, -1, 0, 0);
            setupWheels();
        }
    };

    private OnWheelChangedListener dayListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
            int selectedDay = dayAdapter.getItem(newIndex).getValue();
            // Picking a day resets hour and minute to 0 before the bounds are applied again.
            adjustCalendar(-1, -1, selectedDay, 0, 0);
            setupWheels();
        }
    };

    private OnWheelChangedListener hourListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
            int selectedHour = hourAdapter.getItem(newIndex).getValue();
            // Picking an hour resets the minute to 0, which a bound on that hour may raise again:
            // with min 10:30 on the same day, hour 10 gives 10:30.
            adjustCalendar(-1, -1, -1, selectedHour, 0);
            setupWheels();
        }
    };

    private OnWheelChangedListener minuteListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
            int selectedMinute = minuteAdapter.getItem(newIndex).getValue();
            // Only the minute changes, but every wheel is still rebuilt so all lists match the new
            // value.
            adjustCalendar(-1, -1, -1, -1, selectedMinute);
            setupWheels();
        }
    };

    /**
     * Lists every year from the lower to the upper bound inclusive; 1970 to 2099 gives 130 items.
     * The value is the year number and the text is the number with a year suffix.
     */
    private PickerItem[] buildYearItems() {
        int minYear = minCalendar.get(Calendar.YEAR);
        int maxYear = maxCalendar.get(Calendar.YEAR);
        List<PickerItem> items = new ArrayList<>();

        for (int year = minYear; year <= maxYear; ++year) {
            PickerItem item = new PickerItem();
            item.setText(year + "年");
            item.setValue(year);
            items.add(item);
        }

        PickerItem[] arr = new PickerItem[items.size()];
        items.toArray(arr);

        return arr;
    }

    /**
     * Values run from 1 to 12, and only a bound lying in currentCalendar's year narrows the range.
     * With min 2020-03-15, current year 2020 gives months 3 to 12, while 2021 gives 1 to 12.
     */
    private PickerItem[] buildMonthItems() {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int minMonth = 1;
        int maxMonth = 12;

        if (minCalendar.get(Calendar.YEAR) == currentYear) {
            minMonth = minCalendar.get(Calendar.MONTH) + 1;
        }
        if (maxCalendar.get(Calendar.YEAR) == currentYear) {
            maxMonth = maxCalendar.get(Calendar.MONTH) + 1;
        }

        List<PickerItem> items = new ArrayList<>();

        for (int month = minMonth; month <= maxMonth; ++month) {
            PickerItem item = new PickerItem();
            item.setText(month + "月");
            item.setValue(month);
            items.add(item);
        }

        PickerItem[] arr = new PickerItem[items.size()];
        items.toArray(arr);

        return arr;
    }

    /**
     * currentMonth is 0-based and is compared with the bounds; selectedMonth is 1-based and picks
     * the month length.
     */
    private PickerItem[] buildDayItems() {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int selectedMonth = currentCalendar.get(Calendar.MONTH) + 1;
        int minDay = 1;
        int maxDay = 31;

        if (minCalendar.get(Calendar.YEAR) == currentYear
                && minCalendar.get(Calendar.MONTH) == currentMonth) {
            minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        }
        if (maxCalendar.get(Calendar.YEAR) == currentYear
                && maxCalendar.get(Calendar.MONTH) == currentMonth) {
            maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        }

        // The Gregorian leap rule applies: February has 29 days in 2024 and 2000, and 28 in 2023
        // and 1900.
        int maxDayInMonth = 31;
        if (2 == selectedMonth) {
            boolean leapYear = false;
            if ((currentYear % 4 == 0 && currentYear % 100 != 0) || (currentYear % 400 == 0)) {
                leapYear = true;
            }
            maxDayInMonth = leapYear ? 29 : 28;
        } else if ( 4 == selectedMonth || 6 == selectedMonth
                || 9 == selectedMonth || 11 == selectedMonth) {
            maxDayInMonth = 30;
        }

        List<PickerItem> items = new ArrayList<>();
        // Both caps apply: max 2024-02-20 gives February 2024 days up to 20, and with no bound in
        // that month the days run to 29.
        for (int day = minDay; day <= maxDay && day <= maxDayInMonth; ++day) {
            PickerItem item = new PickerItem();
            item.setText(day + "日");
            item.setValue(day);
            items.add(item);
        }

        PickerItem[] arr = new PickerItem[items.size()];
        items.toArray(arr);

        return arr;
    }

    /**
     * Hours run from 0 to 23 and are narrowed only when currentCalendar falls on the same day as a
     * bound: min 2020-03-15 10:30 on 15 March 2020 starts the list at 10.
     */
    private PickerItem[] buildHourItems() {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int minHour = 0;
        int maxHour = 23;

        if (minCalendar.get(Calendar.YEAR) == currentYear
                && minCalendar.get(Calendar.MONTH) == currentMonth
                && minCalendar.get(Calendar.DAY_OF_MONTH) == currentDay) {
            minHour = minCalendar.get(Calendar.HOUR_OF_DAY);
        }
        if (maxCalendar.get(Calendar.YEAR) == currentYear
                && maxCalendar.get(Calendar.MONTH) == currentMonth
                && maxCalendar.get(Calendar.DAY_OF_MONTH) == currentDay) {
            maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);
        }

        List<PickerItem> items = new ArrayList<>();
        for (int hour = minHour; hour <= maxHour; ++hour) {
            PickerItem item = new PickerItem();
            item.setText(hour + "时");
            item.setValue(hour);
            items.add(item);
        }

        PickerItem[] arr = new PickerItem[items.size()];
        items.toArray(arr);

        return arr;
    }

    /**
     * Minutes run from 0 to 59 and are narrowed only when currentCalendar shares the bound's year,
     * month, day and hour. That same min starts the list at 30 for hour 10 and at 0 for hour 11.
     */
    private PickerItem[] buildMinuteItems() {
        int currentYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        int currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
        int currentHour = currentCalendar.get(Calendar.HOUR_OF_DAY);
        int minMinute = 0;
        int maxMinute = 59;

        if (minCalendar.get(Calendar.YEAR) == currentYear
                && minCalendar.get(Calendar.MONTH) == currentMonth
                && minCalendar.get(Calendar.DAY_OF_MONTH) == currentDay
                && minCalendar.get(Calendar.HOUR_OF_DAY) == currentHour) {
            minMinute = minCalendar.get(Calendar.MINUTE);
        }
        if (maxCalendar.get(Calendar.YEAR) == currentYear
                && maxCalendar.get(Calendar.MONTH) == currentMonth
                && maxCalendar.get(Calendar.DAY_OF_MONTH) == currentDay
                && maxCalendar.get(Calendar.HOUR_OF_DAY) == currentHour) {
            maxMinute = maxCalendar.get(Calendar.MINUTE);
        }

        List<PickerItem> items = new ArrayList<>();

        for (int minute = minMinute; minute <= maxMinute; ++minute) {
            PickerItem item = new PickerItem();
            item.setText(minute + "分");
            item.setValue(minute);
            items.add(item);
        }

        PickerItem[] arr = new PickerItem[items.size()];
        items.toArray(arr);

        return arr;
    }

    /**
     * Needs the bound views and a clamped currentCalendar, so it runs at the end of onCreateView
     * and after every wheel change. All five lists are built before any wheel is touched. Each
     * wheel then gets a fresh adapter holding its selected index and is moved to that index.
     */
    final void setupWheels() {

        PickerItem[] yearItems = buildYearItems();
        PickerItem[] monthItems = buildMonthItems();
        PickerItem[] dayItems = buildDayItems();
        PickerItem[] hourItems = buildHourItems();
        PickerItem[] minuteItems = buildMinuteItems();

        // MONTH is logged as Calendar stores it, 0-based.
        AnalyticsUtils.log("LOG", "currentCalendar: "
                + currentCalendar.get(Calendar.YEAR) + "-"
                + currentCalendar.get(Calendar.MONTH) + "-"
                + currentCalendar.get(Calendar.DAY_OF_MONTH)
                + " " + currentCalendar.get(Calendar.HOUR_OF_DAY)
                + ":" + currentCalendar.get(Calendar.MINUTE));

        // Turns a value into a position: year 2020 with items starting at 1970 gives index 50.
        int index = findItemIndex(yearItems, currentCalendar.get(Calendar.YEAR));
        yearAdapter = new PickerAdapter(getActivity(), yearItems, index);
        yearListView.setViewAdapter(yearAdapter);
        yearListView.setCurrentItem(index);

        // The +1 converts Calendar's 0-based month to the 1-based item values.
        index = findItemIndex(monthItems, currentCalendar.get(Calendar.MONTH) + 1);
        monthAdapter = new PickerAdapter(getActivity(), monthItems, index);
        monthListView.setViewAdapter(monthAdapter);
        monthListView.setCurrentItem(index);

        index = findItemIndex(dayItems, currentCalendar.get(Calendar.DAY_OF_MONTH));
        dayAdapter = new PickerAdapter(getActivity(), dayItems, index);
        dayListView.setViewAdapter(dayAdapter);
        dayListView.setCurrentItem(index);

        index = findItemIndex(hourItems, currentCalendar.get(Calendar.HOUR_OF_DAY));
        hourAdapter = new PickerAdapter(getActivity(), hourItems, index);
        hourListView.setViewAdapter(hourAdapter);
        hourListView.setCurrentItem(index);

        index = findItemIndex(minuteItems, currentCalendar.get(Calendar.MINUTE));
        minuteAdapter = new PickerAdapter(getActivity(), minuteItems, index);
        minuteListView.setViewAdapter(minuteAdapter);
        minuteListView.setCurrentItem(index);

        // Cases fall through: each mode also hides every finer field
        switch (mode) {
            // Mode 1 leaves only the year wheel, mode 2 leaves year and month, mode 3 leaves year,
            // month and day, and mode 4 hides only minutes. Mode 0 and any other value hide
            // nothing.
            case 1:
                monthRelativeLayout.setVisibility(View.GONE);
            case 2:
                dayRelativeLayout.setVisibility(View.GONE);
            case 3:
                hourRelativeLayout.setVisibility(View.GONE);
            case 4:
                minuteRelativeLayout.setVisibility(View.GONE);
            default:
                break;
        }
    }

    /**
     * t is a 1-based month (2 means February). The result is 28 to 31 days by the Gregorian leap
     * rule: (2024, 2) gives 29 and (2100, 2) gives 28.
     */
    private int daysInMonth(int year, int t) {
        int selectedMonth = t;
        int maxDayInMonth = 31;
        if (2 == selectedMonth) {
            boolean leapYear = false;
            if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
                leapYear = true;
            }
            maxDayInMonth = leapYear ? 29 : 28;
        } else if (4 == selectedMonth || 6 == selectedMonth
                || 9 == selectedMonth || 11 == selectedMonth) {
            maxDayInMonth = 30;
        }

        return maxDayInMonth;
    }

    /**
     * Expects items in ascending value order, as the builders produce them. Null, empty or
     * too-small inputs return 0 and too-large values return the last index, so out-of-range values
     * snap to the nearer end: with items 3 to 12, value 1 gives 0 and value 14 gives 9. A value
     * inside the range that has no matching item also gives 0.
     */
    private int findItemIndex(PickerItem[] items, int value) {
        int c = 0;
        if (items == null || items.length <= 0
                || value < items[0].getValue()) {
            return c;
        }
        // Values beyond the last item select the last one
        if (value > items[items.length - 1].getValue()) {
            return items.length - 1;
        }

        for (int i = 0; i < items.length; ++i) {
            if (items[i].getValue() == value) {
                return i;
            }
        }

        return c;
    }

    public static DateTimePickerFragment newInstance(int mode, String title, String message, long currentDate, long startDate, long endDate) {
        // A negative millisecond value means not given and becomes null, so that field keeps its
        // default in onCreate. A value of 0 is the epoch and is kept.
        return newInstance(mode, title, message, currentDate >= 0 ? new Date(currentDate) : null,
                startDate >= 0 ? new Date(startDate) : null, endDate >= 0 ? new Date(endDate) : null);
    }

    /**
     * Stores values under the keys onCreate reads back; a null date leaves that field's default
     * in place there.
     */
    public static DateTimePickerFragment newInstance(int mode, String title, String message, Date currentDate, Date startDate, Date endDate) {
        DateTimePickerFragment dialog = new DateTimePickerFragment();
        // A newly constructed fragment has no arguments yet, so a bundle is created and attached.
        Bundle bundle = dialog.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            dialog.setArguments(bundle);
        }

        bundle.putInt("mode", mode);
        bundle.putString("title", title);
        bundle.putString("message", message);
        bundle.putSerializable("current_date", currentDate);
        bundle.putSerializable("min_date", startDate);
        bundle.putSerializable("max_date", endDate);

        return dialog;
    }

    /**
     * Each -1 leaves its field unchanged, and month is applied only in the range 0 to 11. Finer
     * fields are set first. The day is then trimmed to the target month's length before MONTH or
     * YEAR is set, so the lenient Calendar does not roll over: 31 January 2023 with month 1
     * becomes 28 February 2023, not 3 March. The result is then pulled into the range given by the
     * two bounds, field by field.
     */
    private void adjustCalendar(int year, int month, int day, int hour, int minute) {
        // Zeroing these makes getTimeInMillis report a whole minute.
        currentCalendar.set(Calendar.SECOND, 0);
        currentCalendar.set(Calendar.MILLISECOND, 0);
        if (-1 != minute) {
            currentCalendar.set(Calendar.MINUTE, minute);
        }
        if (-1 != hour) {
            currentCalendar.set(Calendar.HOUR_OF_DAY, hour);
        }
        if (-1 != day) {
            currentCalendar.set(Calendar.DAY_OF_MONTH, day);
        }
        if (month >= 0 && month < 12) {
            int daysInMonth = daysInMonth(currentCalendar.get(Calendar.YEAR), month + 1);
            if ((daysInMonth) < (currentCalendar.get(Calendar.DAY_OF_MONTH))) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
            }

            currentCalendar.set(Calendar.MONTH, month);
        }
        if (-1 != year) {
            int daysInMonth = daysInMonth(year, currentCalendar.get(Calendar.MONTH) + 1);
            if ((daysInMonth) < (currentCalendar.get(Calendar.DAY_OF_MONTH))) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, daysInMonth);
            }

            currentCalendar.set(Calendar.YEAR, year);
        }

        // Each finer check below fires only when every coarser field already equals the bound, so
        // the clamp walks down from year to minute. Min 2020-03-15 10:30 with current 2019-01-01
        // 00:00 gives year 2020, then March, day 15, hour 10 and minute 30.
        int minYear = minCalendar.get(Calendar.YEAR);
        int minMonth = minCalendar.get(Calendar.MONTH) ;
        int minDay = minCalendar.get(Calendar.DAY_OF_MONTH);
        int minHour = minCalendar.get(Calendar.HOUR_OF_DAY);

        int maxYear = maxCalendar.get(Calendar.YEAR);
        int maxMonth = maxCalendar.get(Calendar.MONTH) ;
        int maxDay = maxCalendar.get(Calendar.DAY_OF_MONTH);
        int maxHour = maxCalendar.get(Calendar.HOUR_OF_DAY);

        if (currentCalendar.get(Calendar.YEAR) < minYear) {
            currentCalendar.set(Calendar.YEAR, minYear);
        }

        if (currentCalendar.get(Calendar.YEAR) == minYear && currentCalendar.get(Calendar.MONTH) < minMonth) {
            currentCalendar.set(Calendar.MONTH, minMonth);
        }

            if (currentCalendar.get(Calendar.YEAR) == minYear
                    && currentCalendar.get(Calendar.MONTH) == minMonth
                    && currentCalendar.get(Calendar.DAY_OF_MONTH) < minDay) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, minDay);
            }

                if (currentCalendar.get(Calendar.YEAR) == minYear
                        && currentCalendar.get(Calendar.MONTH) == minMonth
                        && currentCalendar.get(Calendar.DAY_OF_MONTH) == minDay
                        && currentCalendar.get(Calendar.HOUR_OF_DAY) < minHour) {
                    currentCalendar.set(Calendar.HOUR_OF_DAY, minHour);
                }

                        if (currentCalendar.get(Calendar.YEAR) == minYear
                                && currentCalendar.get(Calendar.MONTH) == minMonth
                                && currentCalendar.get(Calendar.DAY_OF_MONTH) == minDay
                                && currentCalendar.get(Calendar.HOUR_OF_DAY) == minHour
                                && currentCalendar.get(Calendar.MINUTE) < minCalendar.get(Calendar.MINUTE)) {
                            currentCalendar.set(Calendar.MINUTE, minCalendar.get(Calendar.MINUTE));
                        }

        // The upper bound is applied after the lower one, so when the two conflict the upper bound
        // wins.
        if (currentCalendar.get(Calendar.YEAR) > maxYear) {
            currentCalendar.set(Calendar.YEAR, maxYear);
        }

        // The day is trimmed before MONTH is lowered. Max 2025-06-10 with current 2025-08-31 first
        // moves to 30 June, then the next check lowers the day to 10.
        if (currentCalendar.get(Calendar.YEAR) == maxYear && currentCalendar.get(Calendar.MONTH) > maxMonth) {
            int maxMonthDays = daysInMonth(maxYear, maxMonth + 1);
            if (maxMonthDays < currentCalendar.get(Calendar.DAY_OF_MONTH)) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, maxMonthDays);
            }
            currentCalendar.set(Calendar.MONTH, maxMonth);
        }

            if (currentCalendar.get(Calendar.YEAR) == maxYear
                    && currentCalendar.get(Calendar.MONTH) == maxMonth
                    && currentCalendar.get(Calendar.DAY_OF_MONTH) > maxDay) {
                currentCalendar.set(Calendar.DAY_OF_MONTH, maxDay);
            }

                if (currentCalendar.get(Calendar.YEAR) == maxYear
                        && currentCalendar.get(Calendar.MONTH) == maxMonth
                        && currentCalendar.get(Calendar.DAY_OF_MONTH) == maxDay
                        && currentCalendar.get(Calendar.HOUR_OF_DAY) > maxHour) {
                    currentCalendar.set(Calendar.HOUR_OF_DAY, maxHour);
                }

                        if (currentCalendar.get(Calendar.YEAR) == maxYear
                                && currentCalendar.get(Calendar.MONTH) == maxMonth
                                && currentCalendar.get(Calendar.DAY_OF_MONTH) == maxDay
                                && currentCalendar.get(Calendar.HOUR_OF_DAY) == maxHour
                                && currentCalendar.get(Calendar.MINUTE) > maxCalendar.get(Calendar.MINUTE)) {
                            currentCalendar.set(Calendar.MINUTE, maxCalendar.get(Calendar.MINUTE));
                        }
    }

    /**
     * A null calendar or date leaves the calendar as it was; this is how a missing argument keeps
     * the current time or the default bound.
     */
    private void initCalendar(Calendar calendar, Date date) {
        if (calendar == null || date == null) {
            return;
        }

        calendar.setTime(date);
        AnalyticsUtils.log("LOG", "after: "
                + calendar.get(Calendar.YEAR) + "-"
                + calendar.get(Calendar.MONTH) + "-"
                + calendar.get(Calendar.DAY_OF_MONTH)
                + " " + calendar.get(Calendar.HOUR_OF_DAY)
                + ":" + calendar.get(Calendar.MINUTE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                               Bundle savedInstanceState) {
        // The half-transparent colour fills the dialog window's background.
        int colorId = R.color.half_transparent;
        ColorDrawable drawable = new ColorDrawable(ColorUtils.getColor(getContext(), colorId));
        getDialog().getWindow().setBackgroundDrawable(drawable);
        // The window feature has to be requested before the dialog is given its content view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        View view = inflater.inflate(R.layout.fragment_date_time_picker, container, false);
        // Fills the @Bind fields through the generated ViewBinder. Every view use below depends on
        // this call, and a layout missing one of the ids fails here.
        ButterKnife.bind(this, view);

        okButton.setOnClickListener(this);
        cancelImageButton.setOnClickListener(this);

        // setupWheels at the end of this method installs the adapters actually shown. The
        // per-wheel calls here attach the change listener and set how the wheel looks.
        yearListView.addChangingListener(yearListener);
        yearListView.setViewAdapter(yearAdapter);
        yearListView.setVisibleItems(3);
        yearListView.setDrawShadows(false);
        yearListView.setWheelBackground(R.drawable.shape_transparent);
        yearListView.setWheelForeground(R.drawable.shape_transparent);

        monthListView.addChangingListener(monthListener);
        monthListView.setViewAdapter(monthAdapter);
        monthListView.setVisibleItems(3);
        monthListView.setDrawShadows(false);
        monthListView.setWheelBackground(R.drawable.shape_transparent);
        monthListView.setWheelForeground(R.drawable.shape_transparent);

        dayListView.addChangingListener(dayListener);
        dayListView.setViewAdapter(dayAdapter);
        dayListView.setVisibleItems(3);
        dayListView.setDrawShadows(false);
        dayListView.setWheelBackground(R.drawable.shape_transparent);
        dayListView.setWheelForeground(R.drawable.shape_transparent);

        hourListView.addChangingListener(hourListener);
        hourListView.setViewAdapter(hourAdapter);
        hourListView.setVisibleItems(3);
        hourListView.setDrawShadows(false);
        hourListView.setWheelBackground(R.drawable.shape_transparent);
        hourListView.setWheelForeground(R.drawable.shape_transparent);

        minuteListView.addChangingListener(minuteListener);
        minuteListView.setViewAdapter(minuteAdapter);
        minuteListView.setVisibleItems(3);
        minuteListView.setDrawShadows(false);
        minuteListView.setWheelBackground(R.drawable.shape_transparent);
        minuteListView.setWheelForeground(R.drawable.shape_transparent);

        if (!StringUtil.isEmpty(title)) {
            titleTextView.setText(title);
        }

        if (StringUtil.isEmpty(message)) {
            messageLinearLayout.setVisibility(View.GONE);
        } else {
            messageLinearLayout.setVisibility(View.VISIBLE);
            messageTextView.setText(message);
        }

        // Runs last, once every view is bound and configured.
        setupWheels();

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three calendars start at the current time. The defaults then overwrite both bounds,
        // and arguments overwrite any calendar whose date was given.
        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        currentCalendar = Calendar.getInstance();

        // If parsing yields null, initCalendar leaves that bound at the current time.
        Date minDate = DateUtils.parse("1970-01-01 00:00", "yyyy-MM-dd HH:mm");
        Date maxDate = DateUtils.parse("2099-12-31 23:59", "yyyy-MM-dd HH:mm");
        initCalendar(minCalendar, minDate);
        initCalendar(maxCalendar, maxDate);

        if (getArguments() != null) {
            mode = getArguments().getInt("mode");

            title = getArguments().getString("title");
            message = getArguments().getString("message");
            Date currentDate = (Date) getArguments().getSerializable("current_date");
            Date startDate = (Date) getArguments().getSerializable("min_date");
            Date endDate = (Date) getArguments().getSerializable("max_date");

            // With no current date given, currentCalendar stays at now, and it is not checked
            // against the bounds until the switch below.
            initCalendar(currentCalendar, currentDate);
            initCalendar(minCalendar, startDate);
            initCalendar(maxCalendar, endDate);
        }

        // Cases fall through: fields hidden by the mode are reset to their lowest value
        switch (mode) {
            // Mode 3, for example, runs the last three calls: hour and minute become 0, and each
            // call clamps again, so with min 2020-03-15 10:30 and that day selected the time rises
            // to 10:30. Mode 0 runs only the final call, which zeroes seconds and clamps.
            case 1:
                adjustCalendar(-1, 0, 1, 0, 0);
            case 2:
                adjustCalendar(-1, -1, 1, 0, 0);
            case 3:
                adjustCalendar(-1, -1, -1, 0, 0);
            case 4:
                adjustCalendar(-1, -1, -1, -1, 0);
            default:
                adjustCalendar(-1, -1, -1, -1, -1);
                break;
        }

        // A picker restored after recreation gets the new host as its listener when the old host
        // was; with no one left to take the date, it goes.
        if (savedInstanceState != null) {
            if (savedInstanceState.getBoolean("host_listens") && getActivity() instanceof DateTimePickerListener) {
                listener = (DateTimePickerListener) getActivity();
            }
            if (listener == null) {
                dismiss();
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves true only when the listener is the hosting activity itself, compared by reference.
        // Any other listener is not carried over, so onCreate dismisses the restored picker.
        outState.putBoolean("host_listens", listener != null && listener == getActivity());
    }

    /**
     * Only a listener that is the host activity survives recreation; see onSaveInstanceState.
     */
    public void setOnDateSelectedListener(DateTimePickerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Handles the OK and cancel buttons registered in onCreateView; only OK reports a value.
        switch (v.getId()) {
            case R.id.ok_button:
                if (listener != null) {
                    // The reported milliseconds have zero seconds and milliseconds, because
                    // adjustCalendar ran in onCreate and after every wheel change.
                    listener.onDatetimeSet(currentCalendar.getTimeInMillis());
                }
                break;
            default:
                break;
        }
        // Both buttons close the dialog; without a listener, OK closes it and reports nothing.
        dismiss();
    }
}
