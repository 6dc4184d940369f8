/*
 * Handles sign-in: it checks the account and password format, logs in on a worker thread, and
 * receives the outcome back through the event bus. The worker posts either the User or a
 * ProtocolException under one tag, and the bus routes each to onLoginOK or onLoginFail by
 * parameter type. On success the credentials and auto-login flag are cached in "login_info", the
 * cookie and user are stored, the welcome and guide screens are closed through the bus, and the
 * next screen is chosen from the user's version flag. On creation, cached credentials pre-fill the
 * fields and trigger a login at once when auto-login is set.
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
import com.bellerio.business.service.LocalService;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.edittext.SmartEditText;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 用户登录; 如果没有账号, 可以先注册一个;
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener{

    /**
     * One tag for both outcomes; the payload type (User or ProtocolException) selects the
     * subscriber.
     */
    private static final String EVENT_LOGIN = "login";
    private static final String EVENT_DO_FINISH_LOGIN = "finish_login";

    private SmartEditText emailEditText;
    private SmartEditText passwordEditText;

    // data model
    private UserService userService;

    // LoadView
    private AlertView alertView;
    /**
     * Created per login attempt in doLogin; both subscribers hide it, so they assume doLogin ran
     * first.
     */
    private LoadView loadView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 构造用户登录数据model
        alertView = AlertView.create(this);
        userService = new UserService();

        // 设置emailEditText
        int textColor = DisplayUtil.getColor(this, R.color.C_FFFFFF);
        int hintTextColor = DisplayUtil.getColor(this, R.color.C_8199AD);
        emailEditText = (SmartEditText) findViewById(R.id.cedt_login_email);
        emailEditText.setTextColor(textColor);
        emailEditText.setHintTextColor(hintTextColor);
        emailEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEditText.setHint(R.string.phone_or_email);
        emailEditText.setButtonImageResource(R.drawable.btn_trans_clear);

        // 设置passwordEditText
        passwordEditText = (SmartEditText) findViewById(R.id.cedt_login_password);
        passwordEditText.setTextColor(textColor);
        passwordEditText.setHintTextColor(hintTextColor);
        passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEditText.setHint(R.string.password);
        passwordEditText.setButtonImageResource(R.drawable.btn_trans_clear);
        passwordEditText.setOnEditorActionListener(this);

        // 设置相应的点击事件
        findViewById(R.id.btn_login_register).setOnClickListener(this); // 注册按钮
        findViewById(R.id.btn_login_submit).setOnClickListener(this); // 登陆按钮
        findViewById(R.id.iv_login_icon).setOnClickListener(this); // maqv的icon
        findViewById(R.id.rly_login_body).setOnClickListener(this); // 内容区域
        findViewById(R.id.tv_login_forget_password).setOnClickListener(this); // 忘记密码按钮

        // 如果是自动登陆的, 那么需要初始化相应的内容
        XmlCacheUtil cacheUtil = new XmlCacheUtil("login_info");
        // Cached values default to false and "" when absent, so a first launch leaves the fields
        // empty and does not auto-login.
        Boolean autoLogin = (Boolean) cacheUtil.get(this, "auto_login", false);
        String email = (String) cacheUtil.get(this, "email", "");
        String password = (String) cacheUtil.get(this, "password", "");
        if (!StringUtil.isEmpty(email)) {
            emailEditText.setText(email);
        }
        if (!StringUtil.isEmpty(password)) {
            passwordEditText.setText(password);
        }
        // Auto-login skips preLogin's format checks and needs both cached values to be non-empty.
        if (autoLogin && !StringUtil.isEmpty(email) && !StringUtil.isEmpty(password)) {
            doLogin(email, password);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login_submit:
                preLogin();
                break;
            case R.id.tv_login_forget_password:
                doGotoForgetPassword();
                break;
            case R.id.btn_login_register:
                doGotoRegister();
                break;
            // Taps on the icon, the body area, or any other registered view just dismiss the
            // keyboard.
            default :
                hideSoftInputMethod();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the GO and DONE editor actions are consumed; any other action returns false so the
        // default handling still runs.
        boolean handle = false;
        switch (actionId) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_DONE:
                hideSoftInputMethod();
                preLogin();
                handle = true;
                break;
            default:
                break;
        }
        return handle;
    }

    // 跳转至相对应的Activity
    public static void doGotoActivity(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    // Closes the login screen, as registering opens the home screen.
    public static void doFinishActivity() {
        // Empty payload; only the tag matters to onFinishActivity.
        EventBus.getDefault().post("", EVENT_DO_FINISH_LOGIN);
    }

    @Subscriber(tag = EVENT_DO_FINISH_LOGIN)
    private void onFinishActivity(String msg) {
        finish();
    }

    // 跳转至忘记密码
    private void doGotoForgetPassword() {
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        startActivity(intent);
    }

    // 跳转至注册页面
    private void doGotoRegister() {
        // 既然到达注册界面, 说明不能自动登陆
        XmlCacheUtil cacheUtil = new XmlCacheUtil("login_info");
        // Clears the auto-login flag so a later launch does not sign in with old cached
        // credentials.
        cacheUtil.set(LoginActivity.this, "auto_login", false);

        // 进入注册页面进行注册
        Intent intent = new Intent(this, RegisterActivity.class);
        startActivity(intent);
    }

    // 登陆前的验证
    private void preLogin() {
        String email = emailEditText.getText();
        String password = passwordEditText.getText();
        if (StringUtil.isEmpty(email)) { // 用户名为空
            alertView.show(R.string.error_account_empty_no_allow);
        } else if (!email.matches("^(13|15|18|14|17)[0-9]{9}$") && !email.matches("^\\w+((-\\w+)|(\\.\\w+))*\\@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$")) { // 用户名格式不正确
            alertView.show(R.string.error_account_format);
        } else if (StringUtil.isEmpty(password) || !password.matches("^\\S{8,30}$")) { // 密码格式不正确
            alertView.show(R.string.error_password_format);
        } else {
            doLogin(email, password);
        }
    }

    // 用户登录
    private void doLogin(final String email, final String password) {
        loadView = LoadView.create(this);
        loadView.show();
        // The login call runs off the main thread, and its result is handed back through the bus
        // instead of touching views here.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // 开始正式登录
                    User user = userService.login(email, password);
                    // Failures in the push alias or analytics sign-in are caught separately, so
                    // they never turn a successful login into a failure.
                    try {
                        PushAgent.getInstance(getApplicationContext()).addAlias(user.getEmail(), "NOSPPP");
                        MobclickAgent.onProfileSignIn(user.getEmail());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    EventBus.getDefault().post(user, EVENT_LOGIN);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOGIN);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOGIN)
    private void onLoginOK(User user) {
        // 保存登录信息
        XmlCacheUtil cacheUtil = new XmlCacheUtil("login_info");
        cacheUtil.set(LoginActivity.this, "auto_login", true);
        cacheUtil.set(LoginActivity.this, "email", user.getEmail());
        // Stores the password from the field, not from doLogin's argument; on auto-login the field
        // was pre-filled with that same cached value.
        cacheUtil.set(LoginActivity.this, "password", passwordEditText.getText());
        new LocalService(this).saveCookie(userService.getCookie());

        // 保存用户信息
        userService.storeUser(getLiteOrm(), user);

        // 跳转至页面
        MainActivity.doFinishActivity();
        // Closes the welcome and guide screens that may still be on the back stack before opening
        // the next screen.
        GuideActivity.doFinishActivity();
        // An old-version flag of 1 sends the user to CompleteActivity; any other value goes to
        // ChiefActivity.
        if (user.getIsOldVersion() == 1)
            CompleteActivity.doGotoActivity(this);
        else
            ChiefActivity.doGotoActivity(this);
        finish();
        loadView.hide();
    }

    @Subscriber(tag = EVENT_LOGIN)
    private void onLoginFail(ProtocolException ex) {
        loadView.hide();
        // The exception's code is turned into a user-facing message by the application.
        String msg = MaqvApplication.getErrMsg(this, ex.getCode());
        alertView.show(msg);
    }
}
