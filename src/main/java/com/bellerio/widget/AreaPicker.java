package com.bellerio.widget;

import android.app.Activity;

import com.bellerio.business.model.Area;
import com.bellerio.business.response.area.GetAreaResponse;

/**
 * The newer screens' province and city picker: AddressDialog, keeping the areas it was given so
 * the screen can tell whether they have loaded. The screen loads them through AreaService.
 */
public class AreaPicker extends AddressDialog implements AddressDialog.OnAddressSelectCallback {
    private GetAreaResponse areaResponse;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onAreaSelected(Area area);
    }

    public AreaPicker(Activity context) {
        super(context);
        setCallback(this);
    }

    /**
     * A null response is ignored and the earlier areas are kept, as in updateProvinces.
     */
    public void setData(GetAreaResponse response) {
        if (updateProvinces(response)) {
            areaResponse = response;
        }
    }

    public void setAreaResponse(GetAreaResponse response) {
        setData(response);
    }

    public GetAreaResponse getData() {
        return areaResponse;
    }

    public GetAreaResponse getAreaResponse() {
        return getData();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setListener(OnItemClickListener listener) {
        setOnItemClickListener(listener);
    }

    @Override
    public void onAddressSelected(Area address) {
        if (listener != null) {
            listener.onAreaSelected(address);
        }
    }
}
