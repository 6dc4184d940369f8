/*
 * Runs the first step of registration. It collects phone, verification code, email and password,
 * and passes them to the host activity once they are valid and the terms box is checked. onAttach
 * requires the host to implement OnRegisterStep1Callback, which receives the values. The code
 * button first checks on a new thread whether the phone is already registered, then requests a
 * code. The result comes back under one EventBus tag, and the handler is chosen by the posted
 * type. The inflated view is kept across view recreation, and onDestroyView detaches it so the
 * next onCreateView can return it again.
 */
package com.bellerio.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.response.user.QueryVerifyCodeResponse;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.button.TimerButton;
import com.bellerio.widget.edittext.SmartEditText;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RegisterStep1Fragment extends BaseFragment implements View.OnClickListener {
    private static final String EVENT_QUERY_VERIFY_CODE = "query_verify_code";

    private SmartEditText phoneEditText;
    private SmartEditText tokenEditText;
    private SmartEditText emailEditText;
    private SmartEditText passwordEditText;
    private SmartEditText confirmEditText;

    private TextView phoneTextView;
    private TextView tokenTextView;
    private TextView emailTextView;
    private TextView passwordTextView;
    private TextView confirmTextView;

    private CheckBox checkBox;
    private TimerButton tokenButton;

    /**
     * The host activity, set in onAttach; doGotoNextStep hands the validated fields to it.
     */
    private OnRegisterStep1Callback callback;

    private AlertView alertView;
    private View pageView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the callback fails at attach time with a message
            // naming it, not later on submit.
            callback = (OnRegisterStep1Callback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement " + OnRegisterStep1Callback.class.getName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");
        // Builds and wires the views only once; later calls reuse the cached pageView and its
        // fields.
        if (pageView == null) {
            pageView = inflater.inflate(R.layout.fragment_register_step1, container, false);
            int white = DisplayUtil.getColor(getActivity(), R.color.C_FFFFFF);
            int hint = DisplayUtil.getColor(getActivity(), R.color.C_8199AD);

            phoneEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_phone);
            phoneEditText.setTextColor(white);
            phoneEditText.setHintTextColor(hint);
            phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
            phoneEditText.setHint(R.string.hint_input_phone);
            phoneEditText.setButtonImageResource(R.drawable.btn_trans_clear);
            phoneTextView = (TextView) pageView.findViewById(R.id.tv_register_phone);

            tokenEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_token);
            tokenEditText.setTextColor(white);
            tokenEditText.setHintTextColor(hint);
            tokenEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
            tokenEditText.setHint(R.string.hint_input_token);
            tokenEditText.setButtonImageResource(R.drawable.btn_trans_clear);
            tokenTextView = (TextView) pageView.findViewById(R.id.tv_register_token);

            emailEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_email);
            emailEditText.setTextColor(white);
            emailEditText.setHintTextColor(hint);
            emailEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            emailEditText.setHint(R.string.hint_input_email);
            emailEditText.setButtonImageResource(R.drawable.btn_trans_clear);
            emailTextView = (TextView) pageView.findViewById(R.id.tv_register_email);

            passwordEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_password);
            passwordEditText.setTextColor(white);
            passwordEditText.setHintTextColor(hint);
            passwordEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            passwordEditText.setHint(R.string.hint_input_password);
            passwordEditText.setButtonImageResource(R.drawable.btn_trans_clear);
            passwordTextView = (TextView) pageView.findViewById(R.id.tv_register_password);

            confirmEditText = (SmartEditText) pageView.findViewById(R.id.edt_register_confirm);
            confirmEditText.setTextColor(white);
            confirmEditText.setHintTextColor(hint);
            confirmEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            confirmEditText.setHint(R.string.hint_input_confirm_password);
            confirmEditText.setButtonImageResource(R.drawable.btn_trans_clear);
            confirmTextView = (TextView) pageView.findViewById(R.id.tv_register_confirm);

            checkBox = (CheckBox) pageView.findViewById(R.id.cb_register);
            checkBox.setChecked(false);
            // Builds the agreement label as HTML with two links for the terms and the privacy
            // policy. LinkMovementMethod makes the links tappable inside the checkbox text.
            String text = getString(R.string.have_read) +
                    "<a href='com.bellerio.activity://terms'>" + getString(R.string.service_contract) + "</a>" +
                    getString(R.string.and) +
                    "<a href='com.bellerio.activity://privacy'>" + getString(R.string.privacy_policy) + "</a>";
            Spanned spanned = Html.fromHtml(text);
            checkBox.setText(spanned);
            checkBox.setMovementMethod(LinkMovementMethod.getInstance());

            Button nextButton = (Button) pageView.findViewById(R.id.btn_register_next);
            nextButton.setOnClickListener(this);
            tokenButton = (TimerButton) pageView.findViewById(R.id.btn_register_token);
            tokenButton.setOnClickListener(this);

            // Taps on the background fall to the default branch of onClick, which only hides the
            // keyboard.
            pageView.findViewById(R.id.sv_register_body1).setOnClickListener(this);
            pageView.findViewById(R.id.lly_register_root1).setOnClickListener(this);
            alertView = AlertView.create(getActivity());
        }
        // Runs on every view creation, including reuse of the cached view, so the countdown button
        // is set up again after onDestroyView stopped it.
        tokenButton.init(R.string.query_token, R.string.second,
                R.drawable.color_red_corner, R.drawable.color_green_corner);
        return pageView;
    }

    @Override
    public void onDestroyView() {
        LogUtil.i(TAG, "onDestroyView");
        // Stops the countdown before the view goes away.
        tokenButton.stop();
        super.onDestroyView();

        // Removes the cached view from its old parent; otherwise adding it to a new container
        // would throw, because an Android view can have only one parent.
        if (pageView != null) {
            ViewGroup parent = (ViewGroup) pageView.getParent();
            if (parent != null) {
                parent.removeView(pageView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_next:
                hideSoftInputMethod();
                doGotoNextStep();
                break;

            case R.id.btn_register_token:
                doQueryVerifyCode();
                break;

            default:
                hideSoftInputMethod();
                break;
        }
    }

    private void doQueryVerifyCode() {
        // Only the phone is checked before a code is requested; the other fields are checked on
        // next.
        boolean errorFound = false;

        resetErrorTips();

        String phone = phoneEditText.getText();
        if (StringUtil.isEmpty(phone)
                || !phone.matches("^(13|15|18|14|17)[0-9]{9}$")) {
            UIUtil.shakeTextView(phoneTextView, R.string.error_phone_format);
            errorFound = true;
        }

        if (!errorFound) {
            doQueryVerifyCode(phone);
            // The countdown starts as soon as the request thread starts. The failure handler
            // resets it if the server rejects the request.
            tokenButton.start();
        }
    }

    private void doQueryVerifyCode(final String phone) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                UserService service = new UserService();

                try {
                    // The existence check stops the flow only on the USER_EXISTED code. Any other
                    // ProtocolException from it is ignored, and the code request still goes ahead.
                    service.check(phone);
                } catch (ProtocolException e) {
                    String code = e.getCode();
                    if ("USER_EXISTED".equals(code)) {
                        EventBus.getDefault().post(e, EVENT_QUERY_VERIFY_CODE);
                        return;
                    }
                }

                try {
                    QueryVerifyCodeResponse response = service.queryVerifyCode(phone);
                    EventBus.getDefault().post(response, EVENT_QUERY_VERIFY_CODE);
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

    @Subscriber(tag = EVENT_QUERY_VERIFY_CODE)
    private void onQueryVerifyCodeFail(ProtocolException e) {
        // Re-enables the code button so the user can try again after fixing the phone or after a
        // server error.
        tokenButton.reset();

        String code = e.getCode();
        // An already-registered phone is shown as a field error under the phone, not as an alert.
        if ("USER_EXISTED".equals(code)) {
            UIUtil.shakeTextView(phoneTextView, R.string.error_phone_existed);
        } else {
            String errMsg = MaqvApplication.getErrMsg(getActivity(), e.getCode());
            alertView.show(errMsg);
        }
        tokenButton.reset();
    }

    private void doGotoNextStep() {
        // Hides the previous round's tips so only this round's errors show.
        resetErrorTips();

        String phone = phoneEditText.getText();
        String token = tokenEditText.getText();
        String email = emailEditText.getText();
        String password = passwordEditText.getText();
        String confirm = confirmEditText.getText();

        // Every field is checked even after one fails, so all errors shake at once.
        boolean errorFound = false;

        if (StringUtil.isEmpty(phone)
                || !phone.matches("^(13|15|18|14|17)[0-9]{9}$")) {
            UIUtil.shakeTextView(phoneTextView, R.string.error_phone_format);
            errorFound = true;
        }

        if (StringUtil.isEmpty(token)) {
            UIUtil.shakeTextView(tokenTextView, R.string.error_token_empty_no_allow);
            errorFound = true;
        }

        if (StringUtil.isEmpty(email)
                || !email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) {
            UIUtil.shakeTextView(emailTextView, R.string.error_email_format);
            errorFound = true;
        }

        if (StringUtil.isEmpty(password)) {
            UIUtil.shakeTextView(passwordTextView, R.string.error_password_empty_no_allow);
            errorFound = true;
        } else if (!password.matches("^\\S{8,30}$")) {
            UIUtil.shakeTextView(passwordTextView, R.string.error_password_format);
            errorFound = true;
        } else if (StringUtil.isEmpty(confirm) || !password.equals(confirm)) {
            UIUtil.shakeTextView(confirmTextView, R.string.error_password_confirm);
            errorFound = true;
        }

        // An unchecked agreement blocks the step with an alert even when every field is valid. The
        // field tips from this round still show.
        if (!checkBox.isChecked()) {
            alertView.show(R.string.error_no_checked_agreement);
        } else if (!errorFound) {
            callback.onStep1Completed(phone, token, email, password);
        }
    }

    private void resetErrorTips() {
        phoneTextView.setVisibility(View.GONE);
        tokenTextView.setVisibility(View.GONE);
        emailTextView.setVisibility(View.GONE);
        passwordTextView.setVisibility(View.GONE);
        confirmTextView.setVisibility(View.GONE);
    }

    /**
     * Implemented by the host activity; it receives the four values only after all checks pass.
     */
    public interface OnRegisterStep1Callback {
        void onStep1Completed(String phone, String token, String email, String password);
    }
}
