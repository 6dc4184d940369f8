/*
 * Runs sign-up as two fragment steps inside one container that holds the current step under
 * TAG_FRAGMENT. Step one reports phone, verification code, email and password, which are kept in
 * fields while step two is shown. Step two reports name, sex, area and organisation name and
 * starts doRegister. The request runs on a worker thread and posts either the new User or the
 * ProtocolException under one tag. On success the login details are cached for automatic login,
 * and the app moves to its main screen and closes the earlier entry screens.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bellerio.R;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.User;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.BaseFragment;
import com.bellerio.fragment.RegisterStep1Fragment;
import com.bellerio.fragment.RegisterStep2Fragment;
import com.bellerio.utils.XmlCacheUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBarEdit;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class RegisterActivity extends BaseActivity implements TitleBarEdit.OnItemClickListener,
        RegisterStep1Fragment.OnRegisterStep1Callback,
        RegisterStep2Fragment.OnRegisterStep2Callback {
    private static final String EVENT_REGISTER = "register";
    private static final String TAG_FRAGMENT = "REGISTER_FRAGMENT";

    private LoadView loadView;
    private AlertView alertView;

    private UserService userService = new UserService();

    /**
     * Filled by onStep1Completed and onStep2Completed; doRegister reads all eight on its worker
     * thread, so both steps must be complete first.
     */
    private String phone;
    private String verifyCode;
    private String email;
    private String password;

    private String name;
    private int sex;
    private String area;
    private String orgName;

    private RegisterStep1Fragment step1Fragment = new RegisterStep1Fragment();
    private RegisterStep2Fragment step2Fragment = new RegisterStep2Fragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        alertView = AlertView.create(this);
        loadView = LoadView.create(this);

        TitleBarEdit titleBar = (TitleBarEdit) findViewById(R.id.tbar_register);
        titleBar.setRightTextVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightTextResource(R.string.login);
        titleBar.setText(R.string.register);

        // Launch RegisterStep1Fragment
        FragmentManager fragmentMgr = getSupportFragmentManager();
        Fragment fragment = fragmentMgr.findFragmentByTag(TAG_FRAGMENT);
        // A fragment already under the tag, as after the activity is recreated, is replaced by
        // this instance's step one so the container holds only one step.
        if (fragment == null) {
            fragmentMgr.beginTransaction().add(R.id.lly_register_container, step1Fragment, TAG_FRAGMENT).commit();
        } else {
            fragmentMgr.beginTransaction().replace(R.id.lly_register_container, step1Fragment, TAG_FRAGMENT).commit();
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentMgr = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentMgr.findFragmentByTag(TAG_FRAGMENT);
        // The current step decides first. Only when it returns true does the activity handle back,
        // which pops step two back to step one or leaves the screen.
        if (fragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onLeftClicked(View view, View parent) {
        FragmentManager fragmentMgr = getSupportFragmentManager();
        BaseFragment fragment = (BaseFragment) fragmentMgr.findFragmentByTag(TAG_FRAGMENT);
        // Unlike the back key, the title-bar button finishes the screen outright once the fragment
        // agrees, even from step two.
        if (fragment.handleBackPressed()) {
            finish();
        }
    }

    @Override
    public void onRightClicked(View view, View parent) {

    }

    @Override
    public void onStep1Completed(String phone, String vericef, String email, String pwd) {
        this.phone = phone;
        this.verifyCode = vericef;

        this.email = email;
        this.password = pwd;

        showFragment(step2Fragment);
    }

    @Override
    public void onStep2Completed(String name, int sex, String area, String orgName) {
        this.name = name;
        this.sex = sex;
        this.area = area;
        this.orgName = orgName;

        doRegister();
    }

    /**
     * Added to the back stack so that back from step two returns to step one.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lly_register_container, fragment, TAG_FRAGMENT)
                .addToBackStack(null).commit();
    }

    private void doRegister() {
        loadView.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    User user = userService.register(phone, verifyCode, email, password, name, sex, area, orgName);
                    EventBus.getDefault().post(user, EVENT_REGISTER);
                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_REGISTER);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_REGISTER)
    private void onRegisterOK(User user) {
        // Saves auto_login as true along with the email and password just used, under the
        // login_info cache.
        XmlCacheUtil util = new XmlCacheUtil("login_info");
        util.set(this, "auto_login", true);
        util.set(this, "email", email);
        util.set(this, "password", password);

        userService.storeUser(getLiteOrm(), user);

        Intent intent = new Intent(this, ChiefActivity.class);
        startActivity(intent);
        finish();
        // The main screen is started before the earlier entry screens are told to finish.
        MainActivity.doFinishActivity();
        GuideActivity.doFinishActivity();
        LoginActivity.doFinishActivity();

        loadView.hide();
    }

    @Subscriber(tag = EVENT_REGISTER)
    private void onRegisterFail(ProtocolException e) {
        loadView.hide();

        String msg = MaqvApplication.getErrMsg(this, e.getCode());
        alertView.show(msg);
    }
}
