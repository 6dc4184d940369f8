/*
 * Second step of account activation: a form where the signed-in user enters name, phone, SMS
 * verification code, area and organization, and hands them to the host activity. onCreateView
 * reads the stored user, pre-fills the fields, and starts two background loads whose results come
 * back through EventBus under this file's tags. Each background task posts its success object or
 * its ProtocolException under one shared tag, and the subscriber whose parameter type matches the
 * posted object handles it. Submitting validates the fields in order and passes the values to the
 * host through OnComplete2Callback, which onAttach requires the host to implement.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.BaseActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Area;
import com.bellerio.business.model.Org;
import com.bellerio.business.model.User;
import com.bellerio.business.response.area.GetAreaResponse;
import com.bellerio.business.response.user.QueryVerifyCodeResponse;
import com.bellerio.business.service.AreaService;
import com.bellerio.business.service.OrgService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.AddressDialog;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.button.TimerButton;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.layout.BorderLayout;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 激活账号第二步数据填写
 */
public class Complete2Fragment extends BaseFragment implements
		View.OnClickListener, TextView.OnEditorActionListener, AddressDialog.OnAddressSelectCallback {

	/**
	 * EventBus tags private to this fragment; each tag carries both the success object and the
	 * ProtocolException of one background call.
	 */
	private static final String EVENT_QUERY_VERIFY_CODE = "query_code_in_complete";
	private static final String EVENT_LOAD_AREA_INFO = "load_area_in_complete";
	private static final String EVENT_LOAD_ORG_BY_ID = "load_org_in_complete";

	private User user;
	private View rootView;
	private TextView tvAddress;
	private SmartEditText tokenEditText;
	private SmartEditText nameEditText;
	private SmartEditText orgEditText;
	private SmartEditText phoneEditText;
	private AlertView alertView;
	private AddressDialog dialogFragment;
	private TimerButton tokenButton;
	private ImageButton btnAddress;

	/**
	 * Fails fast if the host activity cannot receive the step-2 result, rethrowing the cast error
	 * with the host's name and the required interface.
	 */
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		try {

			this.callback = (OnComplete2Callback) context;

		} catch (ClassCastException e) {
			throw new ClassCastException(context.toString()
					+ " must implement " + OnComplete2Callback.class.getName());
		}
	}

	/**
	 * Builds the form only when a stored user exists; without one it shows an error, exits to the
	 * login screen and finishes the activity, leaving the field references and address dialog
	 * unset.
	 */
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 渲染UI
		View view = inflater.inflate(R.layout.fragment_complete2, container,
				false);

		view.findViewById(R.id.tv_complete2_title).setOnClickListener(this);

		BorderLayout llyBorder = (BorderLayout) view
				.findViewById(R.id.lly_complete2_bottom);
		// Enables only the second of the four border sides on the bottom bar.
		llyBorder.setBorderEnable(0, 1, 0, 0);

		UserService service = new UserService();
		this.user = service.obtainUser(getLiteOrm());

		alertView = AlertView.create(getActivity());

		if (this.user == null) {

			alertView.show(R.string.tips_for_error);

			BaseActivity.fireException(getActivity());

			BaseActivity.doExistApplication(getActivity(), LoginActivity.class);

			getActivity().finish();

		} else {

			dialogFragment = new AddressDialog(getActivity());
			dialogFragment.setCallback(this);

			int color_c8e8e = DisplayUtil.getColor(getActivity(),
                    R.color.C_8E8E93);

			this.nameEditText = (SmartEditText) view
					.findViewById(R.id.edt_complete2_name);
			// Name and phone start from the stored user when set; the code and organization fields
			// always start empty, and organization is filled later by onLoadOrgOK.
			this.nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			this.nameEditText.setHintTextColor(color_c8e8e);
			if (!StringUtil.isEmpty(this.user.getName())) {
				this.nameEditText.setText(this.user.getName());
			}

			this.phoneEditText = (SmartEditText) view
					.findViewById(R.id.edt_complete2_phone);
			this.phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
			this.phoneEditText.setHintTextColor(color_c8e8e);
			if (!StringUtil.isEmpty(this.user.getPhone())) {
				this.phoneEditText.setText(this.user.getPhone());
			}

			this.tokenEditText = (SmartEditText) view
					.findViewById(R.id.edt_complete2_token);
			this.tokenEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
			this.tokenEditText.setHintTextColor(color_c8e8e);

			this.orgEditText = (SmartEditText) view
					.findViewById(R.id.edt_complete2_org);
			this.orgEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			this.orgEditText.setHintTextColor(color_c8e8e);
			// Lets the keyboard's Go or Done action on the organization field submit the form.
			this.orgEditText.setOnEditorActionListener(this);

			tokenButton = (TimerButton) view
					.findViewById(R.id.btn_complete2_token);
			tokenButton.setOnClickListener(this);
			// The timer button is given its label, countdown unit and two background drawables;
			// start() and reset() drive it during the code request.
			tokenButton.init(R.string.query_token, R.string.second,
					R.drawable.color_red_corner, R.drawable.color_green_corner);

			rootView = view.findViewById(R.id.sv_complete2_root);

			tvAddress = (TextView) view.findViewById(R.id.tv_complete2_address);
			btnAddress = (ImageButton) view
					.findViewById(R.id.btn_complete2_address);

			view.findViewById(R.id.btn_complete2_submit).setOnClickListener(
					this);

			// Both loads run on background threads; the address picker stays inactive until the
			// area list arrives.
			doLoadOrgInfo();
			doLoadAreaInfo();
		}

		return view;
	}

	/**
	 * Closes the keyboard and pops this step off the back stack, returning to the previous step.
	 */
	@Override
	public boolean handleBackPressed() {

		hideSoftInputMethod();

		getActivity().getSupportFragmentManager().popBackStack();
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_complete2_title:
			hideSoftInputMethod();
			getActivity().getSupportFragmentManager().popBackStack();
			break;
		case R.id.btn_complete2_submit:
			preSubmitComplete();
			break;

		case R.id.btn_complete2_token:
			doQueryVerifyCode();
			break;

		// The address text and its button both open the picker, but their listeners are only
		// attached once the area data has loaded.
		case R.id.tv_complete2_address:
		case R.id.btn_complete2_address:
			hideSoftInputMethod();
			dialogFragment.show(rootView);
			break;

		// A tap on any other view that uses this listener just hides the keyboard.
		default:
			hideSoftInputMethod();
			break;
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		boolean handled = false;
		switch (actionId) {

		// Only Go and Done submit; other editor actions are left to the default handling.
		case EditorInfo.IME_ACTION_GO:
		case EditorInfo.IME_ACTION_DONE:
			hideSoftInputMethod();
			preSubmitComplete();

			handled = true;
			break;

		}
		return handled;
	}


	/**
	 * Keeps the chosen Area as the text view's tag so preSubmitComplete can read its code later; a
	 * null selection leaves the previous choice unchanged.
	 */
	@Override
	public void onAddressSelected(Area area) {

		if (area != null) {

			this.tvAddress.setTag(area);
			this.tvAddress.setText(area.getTotalName());
		}

	}


	/**
	 * Looks up the organization for the user's stored org id off the main thread and posts the Org
	 * or the failure under EVENT_LOAD_ORG_BY_ID.
	 */
	private void doLoadOrgInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				OrgService orgService = new OrgService();
				try {

					Org org = orgService.getOrg(user.getOrgId());

					EventBus.getDefault().post(org, EVENT_LOAD_ORG_BY_ID);

				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_LOAD_ORG_BY_ID);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_LOAD_ORG_BY_ID)
	private void onLoadOrgOK(Org org) {

		if (org != null) {

			this.orgEditText.setText(org.getName());
		}
	}

	@Subscriber(tag = EVENT_LOAD_ORG_BY_ID)
	private void onLoadOrgFail(ProtocolException e) {

		// A user without an org always gets a not-found, which is no error.
		if (user.getOrgId() <= 0) {
			return;
		}
		// Maps the server error code to a readable message.
		String text = MaqvApplication.getErrMsg(getActivity(),
				e.getCode());
		alertView.show(text);
	}

	/**
	 * Validates fields top to bottom and stops at the first failure with that field's message, so
	 * only one error is shown per attempt; e.g. an empty name is reported even if the phone is
	 * also wrong.
	 */
	private void preSubmitComplete() {

		String name = this.nameEditText.getText();
		if (StringUtil.isEmpty(name)) {

			alertView.show(R.string.error_name_empty_no_allow);

			return;
		}

		if (name.length() > 200) {

			alertView.show(R.string.error_name_length_too_long);
			return;
		}

		// Sex is not asked in this form and is always sent as 1.
		int sex = 1;

		String phone = this.phoneEditText.getText();
		if (StringUtil.isEmpty(phone)) {

			alertView.show(R.string.error_phone_empty_no_allow);

			return;
		}

		// Accepts exactly 11 digits starting with 13, 14, 15, 17 or 18; a 12-digit number or one
		// starting with 16 is rejected.
		if (!phone.matches("^(13|15|18|14|17)[0-9]{9}$")) {

			alertView.show(R.string.error_phone_format);
			return;
		}

		String token = this.tokenEditText.getText();
		if (StringUtil.isEmpty(token)) {

			alertView.show(R.string.error_token_empty_no_allow);

			return;
		}

		// The area comes from the tag set in onAddressSelected, not from the displayed text.
		Area area = (Area) tvAddress.getTag();

		if (area == null) {
			alertView.show(R.string.error_address_empty_no_allow);

			return;
		}

		// The host receives the area code, not the display name.
		String address = area.getCode();

		String org = this.orgEditText.getText();
		if (StringUtil.isEmpty(org)) {

			alertView.show(R.string.error_org_empty_no_allow);

			return;
		}

		if (org.length() > 200) {

			alertView.show(R.string.error_org_length_too_long);
			return;
		}

		callback.onStep2Completed(name, sex, phone, address, token, org);
	}

	/**
	 * Validates the phone with the same rules as submit, then sends the request and starts the
	 * countdown at once; a failure later resets the button.
	 */
	private void doQueryVerifyCode() {

		String phone = this.phoneEditText.getText();
		if (StringUtil.isEmpty(phone)) {

			alertView.show(R.string.error_phone_empty_no_allow);

			return;
		}

		if (!phone.matches("^(13|15|18|14|17)[0-9]{9}$")) {

			alertView.show(R.string.error_phone_format);
			return;
		}

		doQueryVerifyCode(phone);

		tokenButton.start();
	}

	private void doQueryVerifyCode(final String phone) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				UserService userService = new UserService();

				// A phone equal to the user's own, ignoring case, skips the existence check; a
				// different one is checked first and, if already registered, reported as
				// USER_EXISTED without requesting a code.
				if (!phone.equalsIgnoreCase(user.getPhone())) {
					try {
						userService.check(phone);

					} catch (ProtocolException e) {

						// Check failures with any other code fall through to the code request
						// below.
						if ("USER_EXISTED".equals(e.getCode())) {

							EventBus.getDefault().post(e,
									EVENT_QUERY_VERIFY_CODE);

							return;
						}
					}
				}

				try {

					QueryVerifyCodeResponse response = userService
							.queryVerifyCode(phone);

					EventBus.getDefault().post(response,
							EVENT_QUERY_VERIFY_CODE);

				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_QUERY_VERIFY_CODE);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
	private void onQueryVerifyCodeOK(QueryVerifyCodeResponse response) {

		alertView.show(R.string.result_query_verify_code_ok);
	}

	/**
	 * A USER_EXISTED error gets its own message, other codes go through getErrMsg; the button
	 * reset ends the countdown so another code can be requested.
	 */
	@Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
	private void onQueryVerifyCodeFail(ProtocolException e) {

		hideSoftInputMethod();

		if ("USER_EXISTED".equals(e.getCode())) {
			alertView.show(R.string.error_phone_existed);
		} else {
			String text = MaqvApplication.getErrMsg(getActivity(),
					e.getCode());
			alertView.show(text);
		}

		tokenButton.reset();

	}

	/**
	 * Fetches the area list off the main thread and posts the response or failure under
	 * EVENT_LOAD_AREA_INFO.
	 */
	private void doLoadAreaInfo() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					AreaService areaService = new AreaService();

					GetAreaResponse response = areaService.getArea();

					EventBus.getDefault().post(response, EVENT_LOAD_AREA_INFO);
				} catch (ProtocolException e) {

					EventBus.getDefault().post(e, EVENT_LOAD_AREA_INFO);

				}

			}
		}).start();
	}

	@Subscriber(tag = EVENT_LOAD_AREA_INFO)
	private void onLoadAreaInfoOK(GetAreaResponse response) {

		// Attaching the listeners here means the picker can only open once it has provinces to
		// show.
		tvAddress.setOnClickListener(this);
		btnAddress.setOnClickListener(this);

		dialogFragment.updateProvinces(response);
	}

	/**
	 * On failure the listeners stay unset, so the address cannot be chosen and submit reports the
	 * address as missing.
	 */
	@Subscriber(tag = EVENT_LOAD_AREA_INFO)
	private void onLoadAreaInfoFail(ProtocolException e) {

		String text = MaqvApplication.getErrMsg(getActivity(),
				e.getCode());
		alertView.show(text);
	}

	/**
	 * Implemented by the host activity to receive the validated step-2 values.
	 */
	public interface OnComplete2Callback {
		void onStep2Completed(String name, int sex, String phone,
				String address, String token, String org);
	}

	/**
	 * Set in onAttach from the host context and used only when submit passes validation.
	 */
	private OnComplete2Callback callback;
}
