package com.bellerio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives PushReceiver's "notice" broadcast while a chief screen is in front, and reloads that
 * screen's unread counts so the badge shows the new notice.
 */
public class NoticeReceiver extends BroadcastReceiver {
    private final Activity activity;

    public NoticeReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (activity instanceof PublisherChiefActivity) {
            ((PublisherChiefActivity) activity).presenter.loadCountSummary();
        } else if (activity instanceof ApplicantChiefActivity) {
            ((ApplicantChiefActivity) activity).chiefPresenter.loadCountSummary();
        }
    }
}
