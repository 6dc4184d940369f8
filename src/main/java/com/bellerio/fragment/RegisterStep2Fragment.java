/*
 * Runs the second step of registration: it collects a name, an organisation and an area picked
 * from a dialog, then passes them to the host activity. Area data is fetched on a new thread the
 * first time the view is built. The result comes back under one EventBus tag, the handler is
 * chosen by the posted type, and the data fills the address dialog. Picking an address stores the
 * Area and shows its full name. The inflated view is cached like step 1, and doSubmit checks the
 * fields before calling OnRegisterStep2Callback.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Area;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.AddressDialog;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.edittext.SmartEditText;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RegisterStep2Fragment extends BaseFragment implements View.OnClickListener, AddressDialog.OnAddressSelectCallback {
    private static final String EVENT_LOAD_AREA_INFO = "load_area_info";

    private SmartEditText nameEditText;
    private SmartEditText orgEditText;
    private TextView addressTextView;

    private TextView nameTextViewTips;
    private TextView addressTextViewTips;
    private TextView orgTextViewTips;

    /**
     * Address picker, created once with the view. Its province data arrives from onLoadAreaInfoOK.
     */
    private AddressDialog dialogFragment;
    private OnRegisterStep2Callback callback;

    /**
     * Area last chosen in the dialog; null until the user picks one. doSubmit sends its code as
     * the address.
     */
    private Area selectedArea;
    private View pageView;

    private AlertView alertView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (OnRegisterStep2Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + OnRegisterStep2Callback.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // Builds the view and starts the area fetch only on first creation. A re-created view
        // reuses the cached one and does not fetch again.
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.fragment_register_step2, container, false);
            int white = DisplayUtil.getColor(getActivity(), R.color.C_FFFFFF);
            int hint = DisplayUtil.getColor(getActivity(), R.color.C_8199AD);


            nameEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_name);
            nameEditText.setTextColor(white);
            nameEditText.setHintTextColor(hint);
            nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            nameEditText.setHint(R.string.name);
            nameEditText.setButtonImageResource(R.drawable.btn_trans_clear);


            orgEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_org);
            orgEditText.setTextColor(white);
            orgEditText.setHintTextColor(hint);
            orgEditText.setInputType(InputType.TYPE_CLASS_TEXT);
            orgEditText.setHint(R.string.hint_input_org);
            orgEditText.setButtonImageResource(R.drawable.btn_trans_clear);

            addressTextView = (TextView) pageView.findViewById(R.id.tv_register_address);
            addressTextView.setOnClickListener(this);

            addressTextViewTips = (TextView) pageView.findViewById(R.id.tv_register_address_tips);


            nameTextViewTips = (TextView) pageView.findViewById(R.id.tv_register_name_tips);

            orgTextViewTips = (TextView) pageView.findViewById(R.id.tv_register_org_tips);

            Button submitButton = (Button) pageView.findViewById(R.id.btn_register_submit);
            submitButton.setOnClickListener(this);

            pageView.findViewById(R.id.sv_register_body2).setOnClickListener(this);
            pageView.findViewById(R.id.lly_register_root2).setOnClickListener(this);

            dialogFragment = new AddressDialog(getActivity());
            dialogFragment.setCallback(this);

            alertView = AlertView.create(getActivity());
            doLoadAreaInfo();
        }

        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();

        // Detaches the cached view from its old parent so the next onCreateView can add it to a
        // new container.
        if (pageView != null) {
            ViewGroup parent = (ViewGroup) pageView.getParent();
            if (parent != null) {
                parent.removeView(pageView);
            }
        }
    }

    @Override
    public boolean handleBackPressed() {
        hideSoftInputMethod();
        // Pops this step off the fragment back stack and hides the keyboard first.
        getActivity().getSupportFragmentManager().popBackStack();
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_submit:
                hideSoftInputMethod();
                doSubmit();
                break;

            case R.id.ibtn_register_address:
            case R.id.tv_register_address:
                hideSoftInputMethod();
                // The dialog is shown against the step's root layout.
                dialogFragment.show(pageView.findViewById(R.id.lly_register_root2));
                break;
            default:
                hideSoftInputMethod();
                break;
        }
    }

    @Override
    public void onAddressSelected(Area area) {
        // A null selection is ignored, so the previous choice and its label stay.
        if (area != null) {
            selectedArea = area;
            addressTextView.setText(area.getTotalName());
        }
    }

    private void doLoadAreaInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AreaService service = new AreaService();
                    GetAreaResponse response = service.getArea();
                    EventBus.getDefault().post(response, EVENT_LOAD_AREA_INFO);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_AREA_INFO);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoOK(GetAreaResponse response) {
        // The address image button gets its click listener only once areas have loaded. Before
        // that only the address text opens the dialog.
        ImageButton addressBtn = (ImageButton) pageView.findViewById(R.id.ibtn_register_address);
        addressBtn.setOnClickListener(this);
        dialogFragment.updateProvinces(response);
    }

    @Subscriber(tag = EVENT_LOAD_AREA_INFO)
    private void onLoadAreaInfoFail(ProtocolException e) {
        // On failure the dialog gets no provinces. The message comes from the error code.
        String errMsg = MaqvApplication.getErrMsg(getActivity(), e.getCode());
        alertView.show(errMsg);
    }

    private void doSubmit() {
        boolean errorFound = false;

        nameTextViewTips.setVisibility(View.GONE);
        addressTextViewTips.setVisibility(View.GONE);
        orgTextViewTips.setVisibility(View.GONE);

        String name = nameEditText.getText();
        if (StringUtil.isEmpty(name)) {
            UIUtil.shakeTextView(nameTextViewTips, R.string.error_name_empty_no_allow);
            errorFound = true;
        } else if (name.length() > 200) {
            UIUtil.shakeTextView(nameTextViewTips, R.string.error_name_length_too_long);
            errorFound = true;
        }

        // The sex value is fixed at 1; no input on this page sets it.
        int sex = 1;
        String address = "";
        // With no area chosen, the address stays "" and the check below shakes the address tip. A
        // chosen area with an empty code is treated the same way.
        if (selectedArea == null) {
            errorFound = true;
        } else {
            address = selectedArea.getCode();
        }
        if (StringUtil.isEmpty(address)) {
            UIUtil.shakeTextView(addressTextViewTips, R.string.error_address_empty_no_allow);
            errorFound = true;
        }

        String org = orgEditText.getText();
        if (StringUtil.isEmpty(org)) {
            UIUtil.shakeTextView(orgTextViewTips, R.string.error_org_empty_no_allow);
            errorFound = true;
        } else if (org.length() > 200) {
            UIUtil.shakeTextView(orgTextViewTips, R.string.error_org_length_too_long);
            errorFound = true;
        }

        // The callback runs only when name, address and organisation all pass.
        if (!errorFound) {
            callback.onStep2Completed(name, sex, address, org);
        }
    }

    public interface OnRegisterStep2Callback {
        void onStep2Completed(String name, int sex, String address, String org);
    }
}
