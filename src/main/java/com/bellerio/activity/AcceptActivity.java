/*
 * Hosts AcceptFragment in a screen with a close button and feeds it the objects passed as the
 * serializable intent extras tender and accept. setData is called on a fresh fragment before it is
 * attached. After recreation, a fragment already present under TASK_ACCEPT is replaced by this new
 * one rather than kept.
 */
package com.bellerio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.bellerio.R;
import com.bellerio.business.response.task.CheckTenderResponse;
import com.bellerio.business.response.user.AcceptApplicantsResponse;
import com.bellerio.fragment.AcceptFragment;

public class AcceptActivity extends BaseActivity implements View.OnClickListener {

    private AcceptFragment acceptFragment = new AcceptFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accept);
        findViewById(R.id.btn_accept_close).setOnClickListener(this);

        FragmentManager fm = getSupportFragmentManager();

        CheckTenderResponse tender = (CheckTenderResponse) getIntent().getSerializableExtra("tender");
        AcceptApplicantsResponse accept = (AcceptApplicantsResponse) getIntent().getSerializableExtra("accept");
        // Either extra may be absent; getSerializableExtra then yields null, which is passed on
        // unchanged.
        acceptFragment.setData(tender, accept);

        if (fm.findFragmentByTag("TASK_ACCEPT") == null) {
            fm.beginTransaction().add(R.id.fragment_holder, acceptFragment, "TASK_ACCEPT").commit();
        } else {
            fm.beginTransaction().replace(R.id.fragment_holder, acceptFragment, "TASK_ACCEPT").commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_accept_close:
            finish();
            break;
        default:
            break;
        }
    }
}
