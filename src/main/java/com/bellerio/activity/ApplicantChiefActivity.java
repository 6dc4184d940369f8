/*
 * Runs the main applicant screen: a drawer layout around a four-page ViewPager whose pages track
 * four radio buttons, with a badge on the fourth button. Tab clicks move the pager, page changes
 * check the matching button, and currentTab records the page so it can be saved. Each resume asks
 * ChiefPresenterImpl for a count summary, answered through onCountSummary, and registers a notice
 * receiver that onPause removes again. On create it may first open a task or a notice recorded by
 * LocalService, and pressing back asks before leaving.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.MessageCount;
import com.bellerio.business.response.notify.CountSummaryResponse;
import com.bellerio.business.service.LocalService;
import com.bellerio.fragment.ConfirmDialogFragment;
import com.bellerio.fragment.ContactFragment;
import com.bellerio.fragment.DraftCleaner;
import com.bellerio.fragment.MeFragment;
import com.bellerio.fragment.MessageFragment;
import com.bellerio.mvp.contract.ChiefPresenter;
import com.bellerio.mvp.contract.ChiefView;
import com.bellerio.mvp.presenter.ChiefPresenterImpl;
import com.bellerio.utils.ColorUtils;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ApplicantChiefActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ChiefView {

    @Bind(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;

    @Bind(R.id.radio_btn_1)
    RadioButton rbHome;
    @Bind(R.id.radio_btn_2)
    RadioButton rbTasks;
    @Bind(R.id.radio_btn_3)
    RadioButton rbContacts;
    @Bind(R.id.radio_btn_4)
    RadioButton rbMe;

    /**
     * Page fragments, created in onCreate before the pager adapter that receives this activity.
     */
    DraftCleaner homeFragment;
    MessageFragment messageFragment;
    ContactFragment contactFragment;
    MeFragment meFragment;
    ChiefPresenter chiefPresenter;
    /**
     * Index of the shown page, 0 to 3, kept by onPageSelected and saved under tab.
     */
    private int currentTab;

    /**
     * One receiver lives as long as the activity: it is registered on every resume and
     * unregistered on every pause, so the two calls stay paired.
     */
    private BroadcastReceiver noticeReceiver = new NoticeReceiver(this);

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ApplicantChiefActivity.class);
        activity.startActivity(intent);
    }

    public static void startOnMessageTab(Activity activity) {
        Intent intent = new Intent(activity, ApplicantChiefActivity.class);
        // Tab 3 is the fourth page, matched by rbMe, and the zero transitions switch screens
        // without animation.
        intent.putExtra("tab", 3);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    public static void postFinishEvent() {
        EventBus.getDefault().post("", "finish_applicant_chief");
    }

    /**
     * Both icon methods set bounds before setCompoundDrawables, which draws with the drawable's
     * existing bounds, and place the icon on top of rbMe.
     */
    final void showNoticeIcon() {
        Drawable noticeDrawable = ColorUtils.getDrawable(
                getApplicationContext(), R.drawable.message_icon_n);
        noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth(),
                noticeDrawable.getIntrinsicHeight());
        rbMe.setCompoundDrawables(null, noticeDrawable, null, null);
    }

    private void hideNoticeIcon() {
        Drawable noticeDrawable = ColorUtils
                .getDrawable(getApplicationContext(), R.drawable.message_icon);
        noticeDrawable.setBounds(0, 0, noticeDrawable.getIntrinsicWidth(),
                noticeDrawable.getIntrinsicHeight());
        rbMe.setCompoundDrawables(null, noticeDrawable, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_applicant_chief);

        // 初始化
        homeFragment = new DraftCleaner();
        messageFragment = new MessageFragment();
        contactFragment = new ContactFragment();
        meFragment = MeFragment.newInstance(0);

        ButterKnife.bind(this);
        ChiefPagerAdapter adapter = new ChiefPagerAdapter(this, getSupportFragmentManager());
        // With four pages, a limit of 3 keeps every other page alive, so no fragment is torn down
        // when switching tabs.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        rbHome.setOnClickListener(this);
        rbTasks.setOnClickListener(this);
        rbContacts.setOnClickListener(this);
        rbMe.setOnClickListener(this);

        chiefPresenter = new ChiefPresenterImpl(this);

        LocalService localService = new LocalService(this);
        // A task id recorded from a browser link takes priority: it is cleared so it opens only
        // once, ProjectActivity starts, and the pager stays on its default first page.
        int taskId = localService.getTaskIdFromBrowser();
        if (taskId > 0) {
            localService.removeTaskIdLocally();
            ProjectActivity.start(this, taskId);
        } else {
            int noticeId = localService.checkIsOpenByPushNotification();
            // Any value other than -1 is taken as a notice id; its mark is removed before
            // NoticeActivity starts, so it opens once.
            if (-1 != noticeId) {
                localService.removeMarkOfOpenByPushNotification();
                NoticeActivity.start(this, noticeId);
            }
            // The intent's tab extra, default 0, gives the starting page, and a saved tab from
            // recreation wins over it; false skips the scroll animation.
            currentTab = getIntent().getIntExtra("tab", 0);
            if (savedInstanceState != null) {
                currentTab = savedInstanceState.getInt("tab");
            }
            viewPager.setCurrentItem(currentTab, false);
        }
    }

    @Override
    protected void onDestroy() {
        chiefPresenter.destroy();
        super.onDestroy();
    }

    @Subscriber(tag = "finish_applicant_chief")
    public void onFinishActivity(String tag) {
        finish();
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws for a receiver that is not registered, so this relies on the
        // onResume registration always coming first.
        unregisterReceiver(noticeReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        // The count summary is requested on every return to this screen, so the badge is rechecked
        // each time.
        chiefPresenter.loadCountSummary();

        IntentFilter filter = new IntentFilter("notice");
        registerReceiver(noticeReceiver, filter);
        super.onResume();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // Stored before the switch, so a swipe as well as a tab click updates the saved tab;
        // indices outside 0 to 3 only update currentTab.
        currentTab = arg0;
        switch (arg0) {
        case 0:
            rbHome.setChecked(true);
            break;
        case 1:
            rbTasks.setChecked(true);
            break;
        case 2:
            rbContacts.setChecked(true);
            break;
        case 3:
            rbMe.setChecked(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackPressed() {
        // An open end drawer is closed first; only when it is already closed does back ask whether
        // to leave with drafts kept.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance();
            dialog.prepare();
            dialog.setListener(new ConfirmListener(this));
            dialog.show(getSupportFragmentManager(), "CONFIRM",
                    R.string.label_prompt, R.string.keep_draft_tip);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.radio_btn_1:
            viewPager.setCurrentItem(0, false);
            break;
        case R.id.radio_btn_2:
            viewPager.setCurrentItem(1, false);
            break;
        case R.id.radio_btn_3:
            viewPager.setCurrentItem(2, false);
            break;
        case R.id.radio_btn_4:
            viewPager.setCurrentItem(3, false);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCountSummary(CountSummaryResponse response) {
        // The first entry with a positive total lights the red dot for its catalog and shows the
        // badge, then stops. For totals 0, 2, 5, the second entry's catalog is used. If every
        // total is 0, the dot is cleared with catalog 1 and the badge reset. A null summary leaves
        // both unchanged.
        MessageCount[] summary = response.getSummary();
        if (summary != null) {
            for (MessageCount count : summary) {
                if (count.getTotal() > 0) {
                    meFragment
                            .updateRedDot(true, count.getCatalog());
                    showNoticeIcon();
                    return;
                }
            }
            meFragment
                    .updateRedDot(false, 1);
            hideNoticeIcon();
        }
    }

    @Override
    public void showProgress(boolean loading) {

    }

    @Override
    public void onError(ProtocolException exception) {

    }

    /**
     * OK on the keep-draft prompt leaves the home screen, drafts kept; cancel stays.
     */
    static class ConfirmListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
        private final Activity activity;

        ConfirmListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onConfirm() {
            activity.finish();
        }

        @Override
        public void onCancel() {
        }
    }
}
