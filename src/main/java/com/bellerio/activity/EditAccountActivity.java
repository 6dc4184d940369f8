/*
 * Shows account settings. The phone, email and password rows open their editing screens, a switch
 * turns push notifications on or off, and a confirmed logout clears stored login data and returns
 * to the login screen. The switch state is kept under "open" in the "push_config" cache, and each
 * toggle writes that cache before it changes the push agent. Logout sends the server request on a
 * background thread without waiting for it; local state is cleared and the screens are swapped at
 * once. Other screens close this one with doFinishActivity, which posts an event that
 * onFinishActivity receives.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.service.UserService;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.slideswitch.SlideSwitch;
import com.bellerio.widget.titlebar.TitleBar;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class EditAccountActivity extends BaseActivity implements View.OnClickListener, TitleBar.OnItemClickListener, SlideSwitch.SlideListener {
    /**
     * Only the tag selects the receiver; the posted string carries no meaning.
     */
    private static final String EVENT_DO_FINISH_ACCOUNT = "finish_account";

    /**
     * Push-settings cache, created in onCreate and used again by open() and close().
     */
    private XmlCacheUtil util;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_account);

        TitleBar titleBar = (TitleBar) findViewById(R.id.bar_edit_account);
        titleBar.setOnItemClickListener(this);
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setText(R.string.account_settings);

        findViewById(R.id.lly_edit_account_phone).setOnClickListener(this);
        findViewById(R.id.lly_edit_account_email).setOnClickListener(this);

        BorderLayout llyPassword = (BorderLayout) findViewById(R.id.lly_edit_account_password);
        llyPassword.setBorderEnable(0,1,0,1);
        llyPassword.setOnClickListener(this);


        BorderLayout llyLogout = (BorderLayout) findViewById(R.id.lly_edit_account_logout);
        llyLogout.setBorderEnable(0, 1, 0, 1);
        llyLogout.setOnClickListener(this);


        BorderLayout llyNotice = (BorderLayout) findViewById(R.id.lly_edit_account_notification);
        // This row gets a border but no click listener; only the switch inside it reacts.
        llyNotice.setBorderEnable(0, 1, 0, 1);

        SlideSwitch slideSwitch = (SlideSwitch) findViewById(R.id.swc_edit_account_notification);
        slideSwitch.setSlideListener(this);

        util = new XmlCacheUtil("push_config");
        // With no stored value the default true comes back, so on a first visit the switch shows
        // push as enabled.
        Boolean open = (Boolean) util.get(this, "open", true);
        if (open) {
            slideSwitch.setState(true);
        } else {
            slideSwitch.setState(false);
        }
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {

    }

    /**
     * Called when the switch turns on. The preference is saved first, and the agent is enabled
     * only when it is off, so a repeated call changes nothing.
     */
    @Override
    public void open() {
        util.set(this, "open", true);
        PushAgent pushAgent = PushAgent.getInstance(this);
        if (!pushAgent.isEnabled()) {
            pushAgent.enable();
        }
        LogUtil.i(TAG, "Push open");
    }

    /**
     * Mirror of open(): the preference is saved as false, and the agent is disabled only when it
     * is on.
     */
    @Override
    public void close() {
        util.set(this, "open", false);
        PushAgent pushAgent = PushAgent.getInstance(this);
        if (pushAgent.isEnabled()) {
            pushAgent.disable();
        }
        LogUtil.i(TAG, "Push close");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lly_edit_account_password:
                ModifyPasswordActivity.doGotoModifyPasswordActivity(this);
                break;
            case R.id.lly_edit_account_phone:
                ModifyPhoneActivity.doGotoModifyPhoneActivity(this);
                break;
            case R.id.lly_edit_account_email:
                ModifyEmailActivity.doGotoModifyEmailActivity(this);
                break;
            // Logout needs confirmation; only onConfirm logs out, and cancel leaves everything
            // unchanged.
            case R.id.lly_edit_account_logout:
                ConfirmFragment fragment = ConfirmFragment.create();
                fragment.setTitleOnly();
                fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        doLogout();
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.sure_to_logout, R.string.app_name);
                break;
            default:
                break;
        }
    }

    public static void doGotoEditAccountAcitivity(Activity activity) {
        Intent intent = new Intent(activity, EditAccountActivity.class);
        activity.startActivity(intent);
    }

    // The name the newer screens use for doGotoEditAccountAcitivity().
    public static void start(Activity activity) {
        doGotoEditAccountAcitivity(activity);
    }

    private void doLogout() {
        // The server logout runs in the background, and a ProtocolException is only printed, so
        // local logout goes ahead whether or not the server call succeeds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    UserService userService = new UserService();
                    userService.logout();
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        MobclickAgent.onProfileSignOff();
        // Turning auto login off and blanking the stored password make the login screen ask for
        // credentials again.
        XmlCacheUtil util = new XmlCacheUtil("login_info");
        util.set(this, "auto_login", false);
        util.set(this, "password", "");
        LoginActivity.doGotoActivity(this);
        // The chief screen is closed through its own static call, and then this screen finishes
        // too.
        ChiefActivity.doFinishActivity();
        finish();
    }

    /**
     * Static, so other screens can close this one without a reference. The empty payload matters
     * only for its String type, which must match the parameter of onFinishActivity.
     */
    public static void doFinishActivity () {
        EventBus.getDefault().post("", EVENT_DO_FINISH_ACCOUNT);
    }

    @Subscriber(tag = EVENT_DO_FINISH_ACCOUNT)
    public void onFinishActivity (String msg) {
        finish();
    }
}
