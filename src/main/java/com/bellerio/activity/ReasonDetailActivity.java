/*
 * Read-only screen that shows a title and a reason text passed as intent extras by doGotoActivity,
 * falling back to a blank title and the no-reason text when either is empty.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.utils.StringUtil;
import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.titlebar.TitleBar;

public class ReasonDetailActivity extends BaseActivity implements TitleBar.OnItemClickListener {
    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_REASON = "reason";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reason_detail);

        TitleBar titleBar = (TitleBar) findViewById(R.id.bar_reason_detail);
        // The right button is hidden and its click handler does nothing; only the left button
        // acts, and it finishes the screen.
        titleBar.setRightButtonVisibility(View.INVISIBLE);
        titleBar.setOnItemClickListener(this);

        BorderLayout lly = (BorderLayout) findViewById(R.id.lly_reason_detail);
        lly.setBorderEnable(0, 1, 0, 1);

        TextView tvReason = (TextView) findViewById(R.id.tv_reason_detail);

        String title = getIntent().getStringExtra(BUNDLE_KEY_TITLE);
        if (StringUtil.isEmpty(title)) {
            titleBar.setText("");
        } else {
            titleBar.setText(title);
        }

        String reason = getIntent().getStringExtra(BUNDLE_KEY_REASON);
        if (StringUtil.isEmpty(reason)) {
            tvReason.setText(R.string.no_reason);
        } else {
            tvReason.setText(reason);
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
     * Empty strings are accepted; onCreate replaces them with its fallbacks.
     */
    public static void doGotoActivity(Activity activity, String title, String reason) {
        Intent intent = new Intent(activity, ReasonDetailActivity.class);
        intent.putExtra(BUNDLE_KEY_TITLE, title);
        intent.putExtra(BUNDLE_KEY_REASON, reason);

        activity.startActivity(intent);
    }
}
