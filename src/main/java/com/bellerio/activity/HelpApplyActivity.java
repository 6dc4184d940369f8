/*
 * Shows a static help layout whose exit image closes it, launched from another activity through
 * doHelpApplyActivity.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bellerio.R;

public class HelpApplyActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_apply);

        ImageView imageView = (ImageView) findViewById(R.id.iv_help_apply_exit);
        imageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the exit image registers this listener, so any click here means close.
        finish();
    }

    public static void doHelpApplyActivity(Activity acitivity) {
        Intent intent = new Intent(acitivity, HelpApplyActivity.class);
        acitivity.startActivity(intent);
    }
}
