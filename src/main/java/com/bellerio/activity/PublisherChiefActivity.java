/*
 * Main screen built from a four-page ViewPager, four radio-button tabs, a drawer, and a badge on
 * the fourth tab for unread messages. Tab clicks move the pager, and page changes check the
 * matching button, while currentTab tracks the page and survives recreation. On every resume the
 * presenter loads the count summary, and onCountSummary then sets the red dot in MeFragment and
 * swaps the fourth tab's icon. The EventBus tags select_tab and finish_publisher_chief let other
 * screens choose a tab or close this one. A receiver for the notice action is registered only
 * between onResume and onPause.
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
import com.bellerio.fragment.HomeFragment;
import com.bellerio.fragment.ListCacheCleaner;
import com.bellerio.fragment.MeFragment;
import com.bellerio.mvp.contract.ChiefPresenter;
import com.bellerio.mvp.contract.ChiefView;
import com.bellerio.mvp.presenter.ChiefPresenterImpl;
import com.bellerio.utils.ColorUtils;
import com.bellerio.widget.dialog.SwitchCallback;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PublisherChiefActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ChiefView, SwitchCallback {


    @Bind(R.id.vp_publisher) ViewPager viewPager;

    @Bind(R.id.drawerLayout) DrawerLayout drawerLayout;

    @Bind(R.id.rb_tab_1) RadioButton rbHome;
    @Bind(R.id.rb_tab_2) RadioButton rbTasks;
    @Bind(R.id.rb_tab_3) RadioButton rbContacts;
    @Bind(R.id.rb_tab_4) RadioButton rbMe;

    /**
     * Created fresh in onCreate; meFragment is the one onCountSummary updates.
     */
    HomeFragment homeFragment;
    ListCacheCleaner tasksFragment;
    ContactFragment contactFragment;
    MeFragment meFragment;

    /**
     * Index of the shown page, from 0 to 3. It comes first from the intent, then from saved state,
     * and onPageSelected keeps it in step.
     */
    private int currentTab;

    /**
     * A single instance, so onPause unregisters exactly the receiver that onResume registered.
     */
    private BroadcastReceiver noticeReceiver = new NoticeReceiver(this);

    ChiefPresenter presenter;

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PublisherChiefActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens straight on page 3, the rbMe tab, with no transition animation.
     */
    public static void launchInstantMeTab(Activity activity) {
        Intent intent = new Intent(activity, PublisherChiefActivity.class);
        intent.putExtra("tab", 3);
        activity.startActivity(intent);
        activity.overridePendingTransition(0, 0);
    }

    /**
     * Delivered to onSelectTab; tab should be 0 to 3, and any other value is ignored there.
     */
    public static void postSelectTab(int tab) {
        EventBus.getDefault().post(tab, "select_tab");
    }

    /**
     * The payload is an empty string because the subscriber ignores it; only the tag matters.
     */
    public static void postFinish() {
        EventBus.getDefault().post("", "finish_publisher_chief");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publisher_chief);

        ButterKnife.bind(this);

        homeFragment = new HomeFragment();
        tasksFragment = new ListCacheCleaner();
        contactFragment = new ContactFragment();
        meFragment = MeFragment.newInstance(1);

        ChiefPagerAdapter adapter = new ChiefPagerAdapter(this, getSupportFragmentManager());

        // A limit of 3 keeps all four pages alive around whichever one is current, so switching
        // tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        rbHome.setOnClickListener(this);
        rbTasks.setOnClickListener(this);
        rbContacts.setOnClickListener(this);
        rbMe.setOnClickListener(this);

        presenter = new ChiefPresenterImpl(this);

        LocalService localService = new LocalService(this);
        // -1 means the screen was not opened from a push. Otherwise the mark is cleared before
        // NoticeActivity opens for that order, so the notice screen opens only once.
        int orderId = localService.checkIsOpenByPushNotification();
        if (-1 != orderId) {
            localService.removeMarkOfOpenByPushNotification();
            NoticeActivity.launch(this, orderId);
        }

        // Saved state wins over the intent. For example, a launch with tab 3 that is rotated after
        // moving to page 1 restores page 1.
        currentTab = getIntent().getIntExtra("tab", 0);

        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("tab");
        }

        // false jumps to the page without the slide animation.
        viewPager.setCurrentItem(currentTab,false);
    }

    @Override protected void onDestroy() {
        // The presenter is destroyed before the superclass teardown.
        presenter.destroy();
        super.onDestroy();
    }

    @Subscriber(tag = "finish_publisher_chief")
    public void onFinishActivity(String anything) {
        finish();
    }

    @Override public void onPause() {
        // Pairs with the registration in onResume; unregisterReceiver throws for a receiver that
        // is not registered, so the two calls must stay balanced.
        unregisterReceiver(noticeReceiver);
        super.onPause();
    }

    @Override public void onResume() {
        // Reloads the counts each time the screen comes back, so the badge is refreshed.
        presenter.loadCountSummary();

        IntentFilter filter = new IntentFilter("notice");
        this.registerReceiver(noticeReceiver, filter);
        super.onResume();
    }

    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("tab", currentTab);
        super.onSaveInstanceState(outState);
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override public void onPageScrollStateChanged(int state) {
    }

    @Override public void onError(ProtocolException e) {
    }

    final void setTabFourIconActive() {
        // Bounds must be set because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's current bounds.
        Drawable icon = ColorUtils.getDrawable(getApplicationContext(), R.drawable.selector_main_four_active);
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        rbMe.setCompoundDrawables(null, icon, null, null);
    }

    private void setTabFourIconInactive() {
        Drawable oldIcon = ColorUtils.getDrawable(getApplicationContext(), R.drawable.selector_main_four_inactive);
        oldIcon.setBounds(0, 0, oldIcon.getIntrinsicWidth(), oldIcon.getIntrinsicHeight());
        rbMe.setCompoundDrawables(null, oldIcon, null, null);
    }

    @Subscriber(tag = "select_tab")
    public void onSelectTab(Integer tab) {
        // performClick runs onClick, which moves the pager, and the pager then reports the page to
        // onPageSelected. The switch unboxes tab, and values outside 0 to 3 do nothing.
        switch (tab) {
            case 0:
                rbHome.performClick();
                break;
            case 1:
                rbTasks.performClick();
                break;
            case 2:
                rbContacts.performClick();
                break;
            case 3:
                rbMe.performClick();
                break;
        }
    }

    /**
     * The first category with a positive total wins: its catalog goes to the red dot, the tab icon
     * turns active, and the method returns. If no total is positive, for example totals 0 and 0,
     * the dot is cleared with catalog 1 and the icon set inactive. A null response or a null
     * summary leaves both unchanged.
     */
    @Override public void onCountSummary(CountSummaryResponse response) {
        if (response != null) {
            MessageCount[] list = response.getSummary();
            if (list != null) {
                for (MessageCount messageCount : list) {
                    if (messageCount.getTotal() > 0) {
                        meFragment.updateRedDot(true, messageCount.getCatalog());
                        setTabFourIconActive();
                        return;
                    }
                }
                meFragment.updateRedDot(false, 1);
                setTabFourIconInactive();
            }
        }
    }

    /**
     * Checking the button here keeps the tabs in step when the user swipes; setChecked does not
     * call onClick, so there is no loop back to the pager.
     */
    @Override public void onPageSelected(int tab) {
        currentTab = tab;
        switch (tab) {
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
        }
    }

    @Override public void showProgress(boolean loading) {
    }

    /**
     * Opens ApplicantChiefActivity on its message tab and closes this screen.
     */
    @Override public void onSwitchConfirmed() {
        ApplicantChiefActivity.startOnMessageTab(this);
        finish();
    }

    @Override public void onBackPressed() {
        // Back first closes an open end-side drawer; only when the drawer is closed does back ask
        // before leaving.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawers();
        } else {
            ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance();
            fragment.setup();
            fragment.setOnConfirmListener(new ExitConfirmListener(this));
            fragment.show(this.getSupportFragmentManager(), "CONFIRM", R.string.exit_confirm,R.string.confirm);
        }
    }

    /**
     * Jumps without animation; when the page changes, the pager reports it to onPageSelected,
     * which updates currentTab.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_tab_1:
                viewPager.setCurrentItem(0,false);
                break;
            case R.id.rb_tab_2:
                viewPager.setCurrentItem(1,false);
                break;
            case R.id.rb_tab_3:
                viewPager.setCurrentItem(2,false);
                break;
            case R.id.rb_tab_4:
                viewPager.setCurrentItem(3,false);
                break;
        }
    }

    /**
     * OK on the exit question leaves the home screen; cancel stays.
     */
    static class ExitConfirmListener implements ConfirmDialogFragment.ConfirmDialogFragmentClickListener {
        /**
         * Held only so that confirming can finish it.
         */
        private final Activity activity;

        ExitConfirmListener(Activity activity) {
            this.activity = activity;
        }

        @Override public void onConfirm() {
            activity.finish();
        }

        @Override public void onCancel() {
        }
    }
}
