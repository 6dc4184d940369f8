/*
 * Lets the user pick an area from two linked lists, with provinces on the left and their cities on
 * the right, and returns the choice as an activity result. On start it shows the current area in
 * the title and loads the area tree on a worker thread. The response or a ProtocolException is
 * posted to the EventBus under one tag, and the handler is chosen by the event's type. Picking a
 * province that has sub-areas fills the city list. Any other pick ends the screen with the chosen
 * Area serialized under BUNDLE_KEY_AREA, which callers read back with getArea(Intent).
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.bellerio.R;
import com.bellerio.adapter.AreaAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Area;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.titlebar.TitleBar;
import com.bellerio.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * area selection activity: provinces on the left, their cities on the right
 */
public class AddressActivity extends BaseActivity implements TitleBar.OnItemClickListener, AdapterView
        .OnItemClickListener {
    //==================================================================================================================

    private static final String BUNDLE_KEY_AREA = "area";
    //==================================================================================================================

    private AlertView alertView;
    /**
     * Backs the province list. After loading, its first row is a synthetic "all" entry with code
     * "" and no sub-areas.
     */
    private AreaAdapter adapter;
    /**
     * Backs the city list. It stays empty until a province with sub-areas is clicked, and each
     * refill puts a copy of that province first.
     */
    private AreaAdapter cityAdapter;
    //==================================================================================================================

    private static final String EVENT_LOAD_AREA_INFO = "load_area_for_member";

    //==================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        Intent intent = getIntent();
        // Set by doGotoAddressActivityForResult. It is "" when the caller had no current area, and
        // an empty value picks the prompt title instead of "current area is …".
        String text = intent.getStringExtra("AREA");

        TitleBar titleBar = (TitleBar) findViewById(R.id.bar_address);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);

        if (StringUtil.isEmpty(text)) {
            titleBar.setText(R.string.please_select_area);
        } else {
            titleBar.setText(getString(R.string.current_area_is) + text);
        }

        adapter = new AreaAdapter(this);
        XListView lvProvince = (XListView) findViewById(R.id.lv_address_province);
        lvProvince.setPullLoadEnable(false);
        lvProvince.setPullRefreshEnable(false);
        // Both lists register this activity as their click listener, so onItemClick tells them
        // apart by the list's view id.
        lvProvince.setOnItemClickListener(this);
        lvProvince.setAdapter(adapter);

        cityAdapter = new AreaAdapter(this);
        XListView lvCity = (XListView) findViewById(R.id.lv_address_city);
        lvCity.setPullLoadEnable(false);
        lvCity.setPullRefreshEnable(false);
        lvCity.setOnItemClickListener(this);
        lvCity.setAdapter(cityAdapter);
        //--------------------------------------------------------------------------------------------------------------
        alertView = AlertView.create(this);
        // Runs after alertView is created, because both load handlers may show it.
        doLoadAreaInfo();
    }

    @Override
    public void onLeftClicked(View v, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View v, View parant) {

    }

    //==================================================================================================================

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The area is taken from the clicked row view, not looked up from the adapter by position.
        Area area = AreaAdapter.getArea(view);
        Area[] areas = area.getAreas();
        // Only a province-list row with sub-areas expands. A city row, a province without
        // sub-areas, or the synthetic "all" province row (its areas are null) falls through and
        // becomes the result. For example, clicking a province with 3 cities gives a 4-row city
        // list.
        if (areas != null && parent.getId() == R.id.lv_address_province) {
            // The first city row copies the province's name and code but has null areas, so
            // picking it returns the whole province as the result.
            Area all = new Area();
            all.setName(area.getName());
            all.setCode(area.getCode());
            all.setAreas(null);
            // Links each city back to the province it was listed under, so the returned city
            // carries its parent.
            for (Area city : areas) {
                city.setParent(area);
            }
            List<Area> list = new ArrayList<>();
            list.add(all);
            Collections.addAll(list, areas);
            cityAdapter.setList(list);
            cityAdapter.notifyDataSetChanged();
        } else {
            // This branch is the selection: it returns RESULT_OK with the Area serialized under
            // BUNDLE_KEY_AREA and closes the screen.
            Bundle bundle = new Bundle();
            bundle.putSerializable(BUNDLE_KEY_AREA, area);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    //==================================================================================================================

    public static void doGotoAddressActivityForResult(Activity activity, Fragment caller, int requestCode, Area
            currentArea) {
        Intent intent = new Intent(activity, AddressActivity.class);
        // The title shows the current area's total name, or the prompt when this is "".
        intent.putExtra("AREA", currentArea == null ? "" : currentArea.getTotalName());
        // The request is started through the fragment, so the result arrives in that fragment's
        // onActivityResult. The activity argument is only the Intent's context.
        caller.startActivityForResult(intent, requestCode);
    }

    public static Area getArea(Intent intent) {
        // Reads the extra written by onItemClick. It returns null if the result carries no area.
        return (Area) intent.getSerializableExtra(BUNDLE_KEY_AREA);
    }

    //==================================================================================================================

    private void doLoadAreaInfo() {
        // The network call runs off the UI thread. Only ProtocolException is caught and forwarded
        // as an event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AreaService areaService = new AreaService();
                    GetAreaResponse response = areaService.getArea();
                    // Both outcomes share EVENT_LOAD_AREA_INFO. The bus routes a GetAreaResponse
                    // to onLoadAreaInfoOK and a ProtocolException to onLoadAreaInfoFail.
                    EventBus.getDefault().post(response, EVENT_LOAD_AREA_INFO);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_AREA_INFO);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoOK(GetAreaResponse response) {
        // A null response is dropped without any message, while a response without areas shows the
        // load-failure alert.
        if (response != null) {
            Area[] src = response.getAreas();
            if (src == null) {
                alertView.show(R.string.error_load_fail);
            } else {
                // The synthetic "all" row has code "" and null areas. Because onItemClick does not
                // expand it, clicking it returns it directly.
                Area all = new Area();
                all.setName(getString(R.string.all));
                all.setCode("");
                all.setAreas(null);

                List<Area> areas = new ArrayList<>();
                areas.add(all);
                Collections.addAll(areas, src);
                adapter.setList(areas);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoFail(ProtocolException exception) {
        // Turns the server error code into a user-facing message through the application's lookup.
        String msg = MaqvApplication.getErrMsg(this, exception.getCode());
        alertView.show(msg);
    }

}
