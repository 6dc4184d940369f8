/*
 * Lets the user move the account to a new phone number. onCreate loads the stored User and shows
 * its phone, the token button requests a verification code, and submit validates the new number
 * before sending it with the code. Each server call runs on its own background thread and reports
 * through EventBus under a per-flow tag, and the parameter type of each @Subscriber method splits
 * success from failure. A completed change removes the cached password from "login_info". After a
 * one-button dialog, it hands off to LoginActivity while closing ChiefActivity,
 * EditAccountActivity and this screen.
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

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener , TitleBar.OnItemClickListener, TextView.OnEditorActionListener{

    /**
     * Tag for the code request. Both onQueryVerifyCodeOK and onQueryVerifyCodeFail listen on it
     * and are told apart by parameter type.
     */
    private static final String EVENT_QUERY_VERIFY_CODE = "modify_phone_verify_code";
    /**
     * Tag for the change request. Its Boolean and ProtocolException subscribers are split the same
     * way.
     */
    private static final String EVENT_MODIFY_PHONE = "modify_phone";
    private TextView tvOldPhone;
    private SmartEditText edtNewPhone;
    private SmartEditText edtRenewPhone;
    private SmartEditText edtToken;
    private TimerButton tokenButton;
    private AlertView alertView;
    private LoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);

        UserService userService = new UserService();
        // Read once in onCreate. The phone shown from it is later used to reject an unchanged
        // number.
        User user = userService.obtainUser(this.getLiteOrm());

        TitleBar titleBar = (TitleBar) this.findViewById(R.id.bar_modify_phone);
        titleBar.setOnClickListener(this);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setText(R.string.modify_phone);

        int c8E8E93 = DisplayUtil.getColor(this, R.color.C_8E8E93);

        TextView tvPhone = (TextView) this.findViewById(R.id.tv_modify_phone_phone);
        tvPhone.setText(user.getPhone());

        // Holds the current phone as well, and preModifyPhone compares the new number against this
        // view's text.
        tvOldPhone = (TextView) this.findViewById(R.id.edt_modify_phone_old);
        tvOldPhone.setText(user.getPhone());

        edtNewPhone = (SmartEditText) this.findViewById(R.id.edt_modify_phone_new);
        edtNewPhone.setHint(R.string.hint_input_new_phone);
        edtNewPhone.setHintTextColor(c8E8E93);
        // Phone keyboard on both number fields. The format check in preModifyPhone still decides
        // what is accepted.
        edtNewPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        edtRenewPhone = (SmartEditText) this.findViewById(R.id.edt_modify_phone_renew);
        edtRenewPhone.setHint(R.string.hint_input_confirm_phone);
        edtRenewPhone.setHintTextColor(c8E8E93);
        edtRenewPhone.setInputType(InputType.TYPE_CLASS_PHONE);

        edtToken = (SmartEditText) this.findViewById(R.id.edt_modify_phone_token);
        edtToken.setHint(R.string.hint_input_token);
        edtToken.setHintTextColor(c8E8E93);
        edtToken.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Only the code field, the last one, submits on the keyboard's Go or Done.
        edtToken.setOnEditorActionListener(this);

        tokenButton = (TimerButton) this.findViewById(R.id.btn_modify_phone_token);
        tokenButton.setOnClickListener(this);
        tokenButton.init(R.string.query_token, R.string.second, R.drawable.token_right_red, R.drawable.token_right_green);

        this.findViewById(R.id.btn_modify_phone_submit).setOnClickListener(this);

        this.findViewById(R.id.lly_modify_phone_body).setOnClickListener(this);

        alertView = AlertView.create(this);

        loadView = LoadView.create(this);
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        this.hideSoftInputMethod();
        this.finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {

    }

    @Override
    public void onClick(View view) {
        // Views without their own case, such as the title bar and the body layout, only hide the
        // keyboard.
        switch (view.getId()) {
            case R.id.btn_modify_phone_token:
                doQueryVerifyCode();
                break;
            case R.id.btn_modify_phone_submit:
                preModifyPhone();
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
                preModifyPhone();
                ret = true;
                break;
        }
        return ret;
    }

    public static void doGotoModifyPhoneActivity(Activity parent) {
        Intent intent = new Intent(parent, ModifyPhoneActivity.class);
        parent.startActivity(intent);
    }

    private void doQueryVerifyCode() {
        // The countdown starts before the request is sent. Only onQueryVerifyCodeFail resets it,
        // so a successful request leaves it running.
        tokenButton.start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserService userService = new UserService();
                    QueryVerifyCodeResponse queryVerifyCodeResponse = userService.queryVerifyCode();

                    // The response type routes this to onQueryVerifyCodeOK, while a caught
                    // ProtocolException goes to onQueryVerifyCodeFail instead.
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
        // Undoes the start() from doQueryVerifyCode after a failed request.
        tokenButton.reset();
    }

    private void preModifyPhone() {
        String newPhone = edtNewPhone.getText();
        String reNewPhone = edtRenewPhone.getText();
        String token = edtToken.getText();

        // Checks run in this order, and the first failure shows its message and stops. Only the
        // new number gets the format check, since the confirmation must then equal it.
        if (StringUtil.isEmpty(newPhone) || StringUtil.isEmpty(reNewPhone)) {
            alertView.show(R.string.error_phone_empty_no_allow);
        } else if (!newPhone.matches("^(13|15|18|14|17)[0-9]{9}$")) {
            alertView.show(R.string.error_phone_format);
        } else if (!newPhone.equals(reNewPhone)) {
            alertView.show(R.string.error_phone_confirm);
        } else if (newPhone.equals(tvOldPhone.getText().toString())) {
            alertView.show(R.string.error_phone_new_phone);
        } else if (StringUtil.isEmpty(token)) {
            alertView.show(R.string.error_token_empty_no_allow);
        } else {
            // The loading view stays up until onModifyPhoneOK or onModifyPhoneFail hides it.
            loadView.show();
            doModifyEmail(newPhone, token);
        }
    }

    /**
     * Sends the new phone and code through UserService.modifyPhone on a background thread. It
     * posts the returned Boolean, or the caught ProtocolException, under EVENT_MODIFY_PHONE.
     */
    private void doModifyEmail(final String phone, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserService userService = new UserService();
                    Boolean ret = userService.modifyPhone(phone, token);

                    EventBus.getDefault().post(ret, EVENT_MODIFY_PHONE);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_MODIFY_PHONE);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_MODIFY_PHONE)
    private void onModifyPhoneOK(Boolean flag) {
        loadView.hide();

        // Only the cached "password" entry is removed, and no phone value is written to the cache.
        // The flag is not read.
        XmlCacheUtil xmlCacheUtil = new XmlCacheUtil("login_info");
        xmlCacheUtil.remove(this, "password");

        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setConfirmOnly();
        // Confirm and cancel both run doReLogin, so closing the dialog always leaves this screen.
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
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.save_phone_success, R.string.app_name);
    }

    @Subscriber(tag = EVENT_MODIFY_PHONE)
    private void onModifyPhoneFail(ProtocolException e) {
        loadView.hide();

        // The message is looked up by the exception's code. The fields keep their values for
        // another try.
        String msg = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(msg);
    }

    /**
     * Opens the login screen first, then closes the two account screens through their static
     * helpers, and finally this one.
     */
    private void doReLogin() {
        LoginActivity.doGotoActivity(this);
        ChiefActivity.doFinishActivity();
        EditAccountActivity.doFinishActivity();
        finish();
    }
}
