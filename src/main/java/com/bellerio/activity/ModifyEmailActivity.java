/*
 * Lets the signed-in user replace the account email. onCreate loads the stored User to show the
 * phone and current email, the token button asks the server for a verification code, and submit
 * validates the form before sending the new email and code. Both server calls run on plain
 * background threads and hand their outcome back through EventBus under a per-flow tag, where the
 * parameter type of each @Subscriber method picks the success or failure handler. A success writes
 * the new email into the "login_info" cache, removes the cached password and, after a one-button
 * dialog, sends the user to LoginActivity.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.response.user.QueryVerifyCodeResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.button.TimerButton;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.titlebar.TitleBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ModifyEmailActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnItemClickListener, TextView.OnEditorActionListener {

	/**
	 * Both tags are shared by a success subscriber and a failure subscriber, which are told apart
	 * only by their parameter type.
	 */
	private static final String EVENT_QUERY_VERIFY_CODE = "modify_email_verify_code";
	private static final String EVENT_MODIFY_EMAIL = "modify_email";
	private TextView tvOldEmail;
	private SmartEditText edtNewEmail;
	private SmartEditText edtRenewEmail;
	private SmartEditText edtToken;
	private TimerButton tokenButton;
	private AlertView alertView;
	private LoadView loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);

		UserService userService = new UserService();
		// Read once here. The email shown from it is later used by preModifyEmail to reject an
		// unchanged address.
		User user = userService.obtainUser(this.getLiteOrm());

		TitleBar titleBar = (TitleBar) this.findViewById(R.id.bar_modify_email);
		titleBar.setOnClickListener(this);
		titleBar.setOnItemClickListener(this);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
		titleBar.setText(R.string.modify_email);

		// One hint colour is reused by all three input fields.
		int c8E8E93 = DisplayUtil.getColor(this , R.color.C_8E8E93);

		TextView tvPhone = (TextView) this.findViewById(R.id.tv_modify_email_phone);
		tvPhone.setText(user.getPhone());

		tvOldEmail = (TextView) this.findViewById(R.id.edt_modify_email_old);
		tvOldEmail.setText(user.getEmail());

		edtNewEmail = (SmartEditText) this.findViewById(R.id.edt_modify_email_new);
		edtNewEmail.setHint(R.string.hint_input_new_email);
		edtNewEmail.setHintTextColor(c8E8E93);
		edtNewEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		edtRenewEmail = (SmartEditText) this.findViewById(R.id.edt_modify_email_renew);
		edtRenewEmail.setHint(R.string.hint_input_confirm_email);
		edtRenewEmail.setHintTextColor(c8E8E93);
		edtRenewEmail.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		edtToken = (SmartEditText) this.findViewById(R.id.edt_modify_email_token);
		edtToken.setHint(R.string.hint_input_token);
		edtToken.setHintTextColor(c8E8E93);
		// Numeric keyboard for the code. Only this field gets the editor listener, so the
		// keyboard's Go or Done on the last field submits the form.
		edtToken.setInputType(InputType.TYPE_CLASS_NUMBER);
		edtToken.setOnEditorActionListener(this);

		tokenButton = (TimerButton) this.findViewById(R.id.btn_modify_email_token);
		tokenButton.setOnClickListener(this);
		tokenButton.init(R.string.query_token,R.string.second, R.drawable.token_right_red,R.drawable.token_right_green);

		this.findViewById(R.id.btn_modify_email_submit).setOnClickListener(this);

		// The body layout has no case of its own in onClick, so tapping outside a field just hides
		// the keyboard.
		this.findViewById(R.id.lly_modify_email_body).setOnClickListener(this);

		alertView = AlertView.create(this);

		loadView = LoadView.create(this);
	}

	@Override
	public void onLeftClicked(View sender, View parant) {
		this.hideSoftInputMethod();
		this.finish();
	}

	@Override
	public void onRightClicked(View sender, View parant) {
	}

	@Override
	public void onClick(View sender) {
		// Any view without its own case, such as the title bar or the body layout, only hides the
		// soft keyboard.
		switch (sender.getId()) {

			case R.id.btn_modify_email_token:
				doQueryVerifyCode();
				break;
			case R.id.btn_modify_email_submit:
				preModifyEmail();
				break;
			default:
				this.hideSoftInputMethod();
				break;
		}
	}

	@Override
	public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
		boolean ret = false;

		// Other action ids return false so the editor keeps its default handling.
		switch (actionId) {
			case EditorInfo.IME_ACTION_GO:
			case EditorInfo.IME_ACTION_DONE:
				this.hideSoftInputMethod();
				preModifyEmail();
				ret = true;
				break;
		}

		return ret;
	}

	public static void doGotoModifyEmailActivity(Activity parant) {
		Intent intent = new Intent(parant, ModifyEmailActivity.class);
		parant.startActivity(intent);
	}

	private void doQueryVerifyCode() {
		// The countdown starts before the request is sent and is reset only by
		// onQueryVerifyCodeFail, so a successful request leaves it running.
		tokenButton.start();

		new Thread(new Runnable() {
			public void run() {
				try {
					UserService userService = new UserService();
					QueryVerifyCodeResponse queryVerifyCodeResponse = userService.queryVerifyCode();

					// The posted object's type decides the receiver: a response reaches
					// onQueryVerifyCodeOK, and a ProtocolException reaches onQueryVerifyCodeFail.
					EventBus.getDefault().post(queryVerifyCodeResponse, EVENT_QUERY_VERIFY_CODE);
				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_QUERY_VERIFY_CODE);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
	private void onQueryVerifyCodeOK(QueryVerifyCodeResponse response) {
		alertView.show(R.string.query_token_success);
	}

	@Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
	private void onQueryVerifyCodeFail(ProtocolException e) {
		String msg = MaqvApplication.getErrMsg(this, e.getCode());
		alertView.show(msg);
		tokenButton.reset();
	}


	private void preModifyEmail() {
		String newEmail = edtNewEmail.getText();
		String reNewEmail = edtRenewEmail.getText();
		String token = edtToken.getText();

		// Checks run in a fixed order, and the first failure shows its message and stops. The
		// format rule is applied to the new email only, which is enough because the next step
		// requires the confirmation to equal it.
		if (StringUtil.isEmpty(newEmail) || StringUtil.isEmpty(reNewEmail)) {
			alertView.show(R.string.error_email_empty_no_allow);
		} else if (!newEmail.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
			alertView.show(R.string.error_email_format);
		} else if (!newEmail.equals(reNewEmail)) {
			alertView.show(R.string.error_email_confirm);
		} else if (newEmail.equals(tvOldEmail.getText().toString())) {
			alertView.show(R.string.error_email_new_email);
		} else if (StringUtil.isEmpty(token)) {
			alertView.show(R.string.error_token_empty_no_allow);
		} else {
			// The loading view stays up until one of the two EVENT_MODIFY_EMAIL handlers hides it.
			loadView.show();
			doModifyEmail(newEmail, token);
		}
	}

	private void doModifyEmail(final String email, final String token) {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserService userService = new UserService();
					Boolean ret = userService.modifyEmail(email, token);

					EventBus.getDefault().post(ret, EVENT_MODIFY_EMAIL);
				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_MODIFY_EMAIL);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_MODIFY_EMAIL)
	private void onModifyEmailOK(Boolean flag) {
		loadView.hide();

		// The email is read again from the field when the reply arrives, not taken from the value
		// sent. The flag is not read, so any Boolean posted under the tag reaches this branch.
		XmlCacheUtil xmlCacheUtil = new XmlCacheUtil("login_info");
		xmlCacheUtil.set(this, "email", edtNewEmail.getText());
		xmlCacheUtil.remove(this, "password");

		ConfirmFragment fragment = ConfirmFragment.create();
		fragment.setTitleOnly();
		fragment.setConfirmOnly();
		// Confirm and cancel both lead to doReLogin, so closing the dialog always leaves this
		// screen.
		fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
			@Override
			public void onConfirm() {
				doReLogin();
			}

			@Override
			public void onCancel() {
				doReLogin();
			}
		});
		fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.save_email_success, R.string.app_name);
	}

	@Subscriber(tag = EVENT_MODIFY_EMAIL)
	private void onModifyEmailFail(ProtocolException e) {
		loadView.hide();

		String msg = MaqvApplication.getErrMsg(this, e.getCode());
		alertView.show(msg);
	}

	private void doReLogin() {
		// Opens the login screen first, then closes ChiefActivity and EditAccountActivity through
		// their static helpers and finishes this screen.
		LoginActivity.doGotoActivity(this);
		ChiefActivity.doFinishActivity();
		EditAccountActivity.doFinishActivity();
		finish();
	}
}
