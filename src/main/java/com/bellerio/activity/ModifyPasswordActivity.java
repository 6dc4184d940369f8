/*
 * Lets the user change the account password. Submit checks that all three fields are filled and
 * that the new password and its confirmation match, then sends the old and new password on a
 * background thread. The result comes back through EventBus under EVENT_MODIFY_PASSWORD, where a
 * Boolean reaches onModifyPasswordOK and a ProtocolException reaches onModifyPasswordFail. Success
 * removes the cached password from "login_info". Once the one-button dialog closes either way, it
 * opens LoginActivity and closes ChiefActivity, EditAccountActivity and this screen.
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
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.titlebar.TitleBar;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnItemClickListener, TextView.OnEditorActionListener {

	private static final String EVENT_MODIFY_PASSWORD = "modify_password";
	private SmartEditText edtOldPassword;
	private SmartEditText edtNewPassword;
	private SmartEditText edtRenewPassword;
	private AlertView alertView;
	private LoadView loadView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);

		TitleBar titleBar = (TitleBar) this.findViewById(R.id.bar_modify_password);
		titleBar.setOnClickListener(this);
		titleBar.setOnItemClickListener(this);
		titleBar.setRightButtonVisibility(View.INVISIBLE);
		titleBar.setText(R.string.modify_password);

		int c8E8E93 = DisplayUtil.getColor(this , R.color.C_8E8E93);

		edtOldPassword = (SmartEditText) this.findViewById(R.id.edt_modify_password_old);
		edtOldPassword.setHint(R.string.current_password);
		edtOldPassword.setHintTextColor(c8E8E93);
		// The password variation masks input in all three fields.
		edtOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		edtNewPassword = (SmartEditText) this.findViewById(R.id.edt_modify_password_new);
		edtNewPassword.setHint(R.string.new_password);
		edtNewPassword.setHintTextColor(c8E8E93);
		edtNewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		edtRenewPassword = (SmartEditText) this.findViewById(R.id.edt_modify_password_renew);
		edtRenewPassword.setHint(R.string.confirm_password);
		edtRenewPassword.setHintTextColor(c8E8E93);
		edtRenewPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Only the confirmation field, the last one, submits on the keyboard's Go or Done.
		edtRenewPassword.setOnEditorActionListener(this);

		this.findViewById(R.id.btn_modify_password_submit).setOnClickListener(this);

		// Taps on the body layout fall to the default branch of onClick and just hide the
		// keyboard.
		this.findViewById(R.id.lly_modify_password_body).setOnClickListener(this);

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
		switch (sender.getId()) {
			case R.id.btn_modify_password_submit:
				preModifyPassword();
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
				preModifyPassword();
				ret = true;
				break;
		}

		return ret;
	}

	public static void doGotoModifyPasswordActivity(Activity parant) {
		Intent intent = new Intent(parant, ModifyPasswordActivity.class);
		parant.startActivity(intent);
	}

	private void preModifyPassword() {
		String oldPassword = edtOldPassword.getText();
		String newPassword = edtNewPassword.getText();
		String reNewPassword = edtRenewPassword.getText();

		// Only two checks run, in this order: every field filled, then new equals confirmation.
		// The old password is sent as typed and is not compared with the new one here.
		if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(newPassword) || StringUtil.isEmpty(reNewPassword)) {
			alertView.show(R.string.error_password_empty_no_allow);
		} else if (!newPassword.equals(reNewPassword)) {
			alertView.show(R.string.error_password_confirm);
		} else {
			// The loading view stays visible until one of the two EVENT_MODIFY_PASSWORD handlers
			// hides it.
			loadView.show();
			doModifyPassword(oldPassword, newPassword);
		}
	}

	private void doModifyPassword(final String oldPassword, final String newPassword) {
		new Thread(new Runnable() {
			public void run() {
				try {
					UserService userService = new UserService();
					Boolean ret = userService.modifyPassword(oldPassword, newPassword);

					// Posting under the tag hands the result back. A Boolean and a
					// ProtocolException go to different subscribers by type.
					EventBus.getDefault().post(ret, EVENT_MODIFY_PASSWORD);
				} catch (ProtocolException e) {
					EventBus.getDefault().post(e, EVENT_MODIFY_PASSWORD);
				}
			}
		}).start();
	}

	@Subscriber(tag = EVENT_MODIFY_PASSWORD)
	private void onModifyPasswordOK(Boolean flag) {
		loadView.hide();

		// The stored email is left alone, and only the "password" entry is removed. The flag is
		// not read.
		XmlCacheUtil xmlCacheUtil = new XmlCacheUtil("login_info");
		xmlCacheUtil.remove(this, "password");

		ConfirmFragment fragment = ConfirmFragment.create();
		fragment.setTitleOnly();
		fragment.setConfirmOnly();
		// Both buttons run doReLogin, so the dialog cannot be closed without leaving this screen.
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
		fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.save_password_success, R.string.app_name);
	}

	@Subscriber(tag = EVENT_MODIFY_PASSWORD)
	private void onModifyPasswordFail(ProtocolException e) {
		loadView.hide();

		// The message text is looked up by the exception's code. The form keeps its contents so
		// the user can try again.
		String msg = MaqvApplication.getErrMsg(this, e.getCode());
		alertView.show(msg);
	}

	/**
	 * Opens the login screen first, then finishes the two account screens through their static
	 * helpers, and finally this one.
	 */
	private void doReLogin() {
		LoginActivity.doGotoActivity(this);
		ChiefActivity.doFinishActivity();
		EditAccountActivity.doFinishActivity();
		finish();
	}
}
