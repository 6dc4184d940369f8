/*
 * A bottom popup with two wheels for picking a province and then one of its cities from a
 * GetAreaResponse. updateProvinces must run before the user confirms, because onClick and
 * updateCities read the stored response. Moving the province wheel rebuilds the city wheel. The
 * confirm button dismisses the popup and reports the chosen Area to the callback.
 */
package com.bellerio.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.bellerio.R;
import com.bellerio.business.model.Area;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.utils.DisplayUtil;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddressDialog implements View.OnClickListener, OnWheelChangedListener {

	private Activity context;
	
	private PopupWindow pWindow;
	
	private WheelView mViewProvince;

	private WheelView mViewCity;

	private GetAreaResponse areas;
	
	private OnAddressSelectCallback callback;

	
	public interface OnAddressSelectCallback {
		void onAddressSelected(Area address);
	}
	
	public AddressDialog(Activity context) {
		this.context = context;
		
		View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_address, null, false);
		
		// A focusable popup (last argument true) that spans the full width and wraps its content's
		// height.
		this.pWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.pWindow.setBackgroundDrawable(new ColorDrawable(DisplayUtil.getColor(this.context, R.color.C_40CCCCCC)));
		this.pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		mViewProvince = (WheelView) view.findViewById(R.id.id_province);
		mViewProvince.addChangingListener(this);
		// Each wheel shows seven rows at once.
		mViewProvince.setVisibleItems(7);
		
		mViewCity = (WheelView) view.findViewById(R.id.id_city);
		mViewCity.addChangingListener(this);
		mViewCity.setVisibleItems(7);
		
		Button mBtnConfirm = (Button) view.findViewById(R.id.btn_confirm);
		mBtnConfirm.setOnClickListener(this);
	}
	
	public void show(View parent) {
		this.pWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	/**
	 * The popup closes before the selection is checked, so an out-of-range province index closes
	 * it without any callback.
	 */
	@Override
	public void onClick(View v) {
		pWindow.dismiss();
		
		int pCurrent = mViewProvince.getCurrentItem();
		int cCurrent = mViewCity.getCurrentItem();
		// An empty province list has nothing to select.
		if (pCurrent >= areas.getAreas().length)
			return;
		
		Area province = areas.getAreas()[pCurrent];
		
		// A province with no cities is reported itself. Otherwise the city is reported with its
		// parent set to the province, which changes the Area object held in the response.
		Area city = province;
		
		if(province.getAreas() != null && province.getAreas().length > 0) {
			city = province.getAreas()[cCurrent];
			city.setParent(province);
		}
		
		if(callback != null) {
			callback.onAddressSelected(city);
		}
	}

	/**
	 * Only province changes matter; scrolling the city wheel needs no rebuild.
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mViewProvince) {
			updateCities();
		}
	}
	
	public void setCallback(OnAddressSelectCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * Returns false for null and keeps the previous data. Otherwise it replaces the province list,
	 * selects the first province and refreshes the cities.
	 */
	public boolean updateProvinces(GetAreaResponse areas) {
		if(areas == null)
			return false;
		
		this.areas = areas;
		
		Area[] provinces = this.areas.getAreas();
		
		String pSet[] = new String[provinces.length];
		
		for(int i = 0; i < provinces.length; i++) {
			Area area = provinces[i];
			pSet[i] = area.getName();
		}

		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this.context, pSet));
		mViewProvince.setCurrentItem(0);
		
		updateCities();
		
		return true;
	}
	
	private void updateCities() {
		
		int pCurrent = mViewProvince.getCurrentItem();
		
		Area[] provinces = this.areas.getAreas();
		// Guards against a province index past the end of the list, as with an empty list.
		Area[] cities = pCurrent < provinces.length ? provinces[pCurrent].getAreas() : null;
		String cSet[] = null;
		
		// A single blank row keeps the city wheel from being empty; onClick ignores the city index
		// when the province has no cities.
		if(cities == null || cities.length <= 0) {
			cSet = new String[]{""};
		} else {
			cSet = new String[cities.length];
			
			for(int i = 0; i < cities.length; i++) {
				Area area = cities[i];
				cSet[i] = area.getName();
			}
		}
		
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this.context, cSet));
		// Resetting to row 0 keeps the city index within the new list after the province changes.
		mViewCity.setCurrentItem(0);
		
	}
}
