package com.bellerio.widget;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bellerio.R;
import com.bellerio.business.model.Area;
import com.bellerio.business.response.area.GetAreaResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.GregorianCalendar;

import kankan.wheel.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the pickers keep: dates within the month and the bounds, cities of the province.
 * The plain Application keeps the app's start-up out of these widget tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {
    private FragmentActivity activity;
    private long picked;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private static long time(int year, int month, int day) {
        return new GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    /** Shows a year-month-day picker, turns the month wheel to the given month, presses OK. */
    private long pickMonth(long current, long min, long max, int month) {
        DateTimePickerFragment picker = DateTimePickerFragment.newInstance(3, "t", null, current, min, max);
        picker.setOnDateSelectedListener(new DateTimePickerListener() {
            @Override
            public void onDatetimeSet(long datetimeMillis) {
                picked = datetimeMillis;
            }

            @Override
            public void onDatetimeSet(String datetimeText) {
            }
        });
        picker.show(activity.getSupportFragmentManager(), "DATE_TIME_PICKER");
        ShadowLooper.idleMainLooper();
        picker.monthListView.setCurrentItem(month - picker.monthAdapter.getItem(0).getValue());
        picker.okButton.performClick();
        return picked;
    }

    @Test
    public void dayStaysWithinTheMonth() {
        // 31 January, then February of a leap year: the 29th, not 2 March.
        assertEquals(time(2016, 2, 29), pickMonth(time(2016, 1, 31), -1, time(2020, 1, 1), 2));
    }

    @Test
    public void dateStaysWithinTheBounds() {
        // The min bound's month lifts the day to the bound's day; the max bound's lowers it.
        assertEquals(time(2015, 3, 10), pickMonth(time(2015, 5, 5), time(2015, 3, 10), time(2016, 6, 15), 3));
        assertEquals(time(2016, 6, 15), pickMonth(time(2016, 5, 20), time(2015, 3, 10), time(2016, 6, 15), 6));
        // A 31st moved into the max bound's 30-day month stays in that month.
        assertEquals(time(2016, 6, 15), pickMonth(time(2016, 8, 31), time(2015, 3, 10), time(2016, 6, 15), 6));
    }

    private static Area area(String name, Area... cities) {
        Area area = new Area();
        area.setName(name);
        area.setCode(name);
        area.setAreas(cities);
        return area;
    }

    @Test
    public void provinceChoiceListsItsCities() {
        Area empty = area("Gamma");
        GetAreaResponse response = new GetAreaResponse();
        response.setAreas(new Area[]{area("Alpha", area("A1"), area("A2")),
                area("Beta", area("B1"), area("B2"), area("B3")), empty});

        final Area[] chosen = new Area[1];
        AddressDialog dialog = new AddressDialog(activity);
        dialog.setCallback(new AddressDialog.OnAddressSelectCallback() {
            @Override
            public void onAddressSelected(Area address) {
                chosen[0] = address;
            }
        });
        dialog.updateProvinces(response);
        dialog.show(activity.getWindow().getDecorView());
        View popup = shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        WheelView provinces = (WheelView) popup.findViewById(R.id.id_province);
        WheelView cities = (WheelView) popup.findViewById(R.id.id_city);

        // Another province lists its own cities, from the first.
        cities.setCurrentItem(1);
        provinces.setCurrentItem(1);
        assertEquals(3, cities.getViewAdapter().getItemsCount());
        assertEquals(0, cities.getCurrentItem());
        cities.setCurrentItem(2);
        popup.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Beta B3", chosen[0].getTotalName());

        // A province without cities is itself the choice.
        dialog.show(activity.getWindow().getDecorView());
        provinces.setCurrentItem(2);
        popup.findViewById(R.id.btn_confirm).performClick();
        assertSame(empty, chosen[0]);
    }
}
