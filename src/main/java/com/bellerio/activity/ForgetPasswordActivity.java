/*
 * Resets a forgotten password in two network steps: the user requests a verification code for an
 * email, then submits that code with a new password. Each step validates its fields on the UI
 * thread and shakes an error label beside each bad field. Only when every check passes does it
 * call UserService on a new thread. Results return through EventBus on two tags, and the type of
 * the posted object tells success from failure. The timer button starts when a code request is
 * sent and is reset when either request fails, so another code can be requested.
 */
package com.bellerio.activity;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.user.QueryVerifyCodeResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.button.TimerButton;
import com.bellerio.widget.edittext.SmartEditText;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ForgetPasswordActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener, View.OnClickListener{
    /**
     * One tag per request; under each tag two subscribers are told apart by parameter type.
     */
    private static final String EVENT_QUERY_VERIFY_CODE = "query_email_verify_code";
    private static final String EVENT_RESET_PASSWORD = "reset_password";

    private AlertView alertView;

    private TimerButton tokenButton;

    private SmartEditText emailEditText, tokenEditText, passwordEditText, confirmEditText;
    /**
     * Error labels, each paired with the input above; resetErrorTips hides them before each
     * validation, and UIUtil.shakeTextView shows the ones that fail.
     */
    private TextView emailTextView, tokenTextView, passwordTextView, confirmTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        alertView = AlertView.create(this);

        TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.tbar_forget_password);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.login);
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setText(R.string.reset_password);


        // Both colors apply to every input: white for the text, blue for the hint.
        int white = DisplayUtil.getColor(this, R.color.C_FFFFFF);
        int blue = DisplayUtil.getColor(this,R.color.C_8199AD);

        emailEditText = (SmartEditText) findViewById(R.id.edt_forget_password_email);
        emailEditText.setTextColor(white);
        emailEditText.setHintTextColor(blue);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setHint(R.string.hint_input_email);
        emailEditText.setButtonImageResource(R.drawable.btn_trans_clear);

        emailTextView = (TextView) findViewById(R.id.tv_forget_password_email);

        tokenEditText = (SmartEditText) findViewById(R.id.edt_forget_password_token);
        tokenEditText.setTextColor(white);
        tokenEditText.setHintTextColor(blue);
        tokenEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        tokenEditText.setHint(R.string.hint_input_token);
        tokenEditText.setButtonImageResource(R.drawable.btn_trans_clear);

        tokenTextView = (TextView) findViewById(R.id.tv_forget_password_token);

        passwordEditText = (SmartEditText) findViewById(R.id.edt_forget_password_password);
        passwordEditText.setTextColor(white);
        passwordEditText.setHintTextColor(blue);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setHint(R.string.hint_input_new_password);
        passwordEditText.setButtonImageResource(R.drawable.btn_trans_clear);

        passwordTextView = (TextView) findViewById(R.id.tv_forget_password_password);

        confirmEditText = (SmartEditText) findViewById(R.id.edt_forget_password_confirm);
        confirmEditText.setTextColor(white);
        confirmEditText.setHintTextColor(blue);
        confirmEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        confirmEditText.setHint(R.string.hint_input_confirm_password);
        confirmEditText.setButtonImageResource(R.drawable.btn_trans_clear);

        confirmTextView = (TextView) findViewById(R.id.tv_forget_password_confirm);

        tokenButton = (TimerButton) findViewById(R.id.btn_forget_password_token);
        tokenButton.setOnClickListener(this);
        tokenButton.init(R.string.query_token, R.string.second, R.drawable.color_red_corner, R.drawable.color_green_corner);

        findViewById(R.id.btn_forget_password_submit).setOnClickListener(this);
        // Taps on the root layout fall into the default branch of onClick and only hide the
        // keyboard.
        findViewById(R.id.lly_forget_password_root).setOnClickListener(this);
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike submit, requesting a code leaves the keyboard open.
            case R.id.btn_forget_password_token:
                doQueryVerifyCode();
                break;

            case R.id.btn_forget_password_submit:
                hideSoftInputMethod();
                doResetPassword();
                break;

            default:
                hideSoftInputMethod();
                break;
        }
    }

    private void doQueryVerifyCode() {
        // Clearing every label first means only errors from this attempt stay visible.
        resetErrorTips();

        final String email = emailEditText.getText();
        boolean haveError = false;

        if (StringUtil.isEmpty(email) || !email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
            haveError = true;
            UIUtil.shakeTextView(emailTextView, R.string.error_email_format);
        }

        if (!haveError) {
            // The countdown starts as soon as the request goes out; onQueryVerifyCodeFail resets
            // it.
            tokenButton.start();
            doQueryVerifyCode(email);
        }
    }

    private void doQueryVerifyCode(final String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService service = new UserService();
                try {
                    QueryVerifyCodeResponse code = service.queryVerifyCode(email);
                    EventBus.getDefault().post(code, EVENT_QUERY_VERIFY_CODE);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_QUERY_VERIFY_CODE);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
    private void onQueryVerifyCodeOK(QueryVerifyCodeResponse code) {
        // Success only shows a message and leaves the countdown running.
        alertView.show(R.string.result_query_email_verify_code_ok);
    }

    @Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
    private void onQueryVerifyCodeFail(ProtocolException e) {
        tokenButton.reset();
        String text = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(text);
    }

    private void doResetPassword() {
        // All field checks run, so every wrong field gets its label at once. The password checks
        // form a chain, though, and only the first failure among empty, format and mismatch is
        // shown.
        resetErrorTips();

        final String email = emailEditText.getText();
        final String token = tokenEditText.getText();
        final String password = passwordEditText.getText();
        String confirm = confirmEditText.getText();

        boolean haveError = false;

        if (StringUtil.isEmpty(token)) {
            haveError = true;
            UIUtil.shakeTextView(tokenTextView, R.string.error_token_empty_no_allow);
        }

        if (StringUtil.isEmpty(email) || !email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
            haveError = true;
            UIUtil.shakeTextView(emailTextView, R.string.error_email_format);
        }

        if (StringUtil.isEmpty(password)) {
            haveError = true;
            UIUtil.shakeTextView(passwordTextView, R.string.error_password_empty_no_allow);
        } else if (!password.matches("^\\S{8,30}$")) {
            haveError = true;
            UIUtil.shakeTextView(passwordTextView, R.string.error_password_format);
        } else if(StringUtil.isEmpty(confirm) || !password.equals(confirm)) {
            haveError = true;
            UIUtil.shakeTextView(confirmTextView, R.string.error_password_confirm);
        }

        if (!haveError) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserService userService = new UserService();
                    try {
                        Boolean code = userService.resetPassword(email, password, token);
                        // The Boolean is posted as is; onResetPasswordOK receives any Boolean
                        // value posted under this tag.
                        EventBus.getDefault().post(code, EVENT_RESET_PASSWORD);
                    } catch (ProtocolException e) {
                        EventBus.getDefault().post(e, EVENT_RESET_PASSWORD);
                    }
                }
            }).start();
        }
    }

    @Subscriber(tag = EVENT_RESET_PASSWORD)
    private void onResetPasswordOK (Boolean code) {
        // The dialog has only a confirm button; confirming or cancelling both close this screen.
        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setConfirmOnly();
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }
        });
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.reset_password_succeed, R.string.app_name);
    }

    @Subscriber(tag = EVENT_RESET_PASSWORD)
    private void onResetPasswordFail (ProtocolException e) {
        String text = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(text);
        // Resetting the timer after a failed reset allows a fresh code request.
        tokenButton.reset();
    }

    /**
     * GONE rather than INVISIBLE, so hidden labels take up no layout space.
     */
    private void resetErrorTips() {
        tokenTextView.setVisibility(View.GONE);
        emailTextView.setVisibility(View.GONE);
        passwordTextView.setVisibility(View.GONE);
        confirmTextView.setVisibility(View.GONE);
    }
}
