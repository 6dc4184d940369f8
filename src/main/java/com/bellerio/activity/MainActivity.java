/*
 * Welcome screen offering register and login buttons, which open RegisterActivity and
 * LoginActivity. It stays on the stack until another screen posts the finish tag through
 * doFinishActivity, as LoginActivity does after a successful login.
 */
package com.bellerio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bellerio.R;
import com.bellerio.utils.LogUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 欢迎界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String EVENT_DO_FINISH_MAIN = "finish_main";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 设置相应的点击事件
        findViewById(R.id.btn_main_register).setOnClickListener(this);  // 注册按钮
        findViewById(R.id.tv_main_login).setOnClickListener(this);   // 登陆按钮
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_main_login:
                LogUtil.d(TAG, "login is to be starting");
                LoginActivity.doGotoActivity(this);
                break;
            case R.id.btn_main_register:
                LogUtil.d(TAG, "register is to be starting");
                // Opens registration directly, without the auto-login reset that LoginActivity's
                // own register path performs.
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
        }
    }

    // 通知关闭欢迎界面
    public static void doFinishActivity() {
        // Empty payload; only the EVENT_DO_FINISH_MAIN tag routes it to onFinishActivity.
        EventBus.getDefault().post("", EVENT_DO_FINISH_MAIN);
    }

    @Subscriber(tag = EVENT_DO_FINISH_MAIN)
    private void onFinishActivity(String msg) {
        LogUtil.i(TAG, "finish");
        finish();
    }
}
