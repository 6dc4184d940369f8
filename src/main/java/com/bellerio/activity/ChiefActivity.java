/*
 * Main screen with four tabs, held in a ViewPager and kept in step with four radio buttons. A
 * button click moves the pager to its page, and each page selection checks the matching button.
 * Selecting page 3 also asks MineFragment to update. Back asks for confirmation before finishing.
 * Other code can close this screen through doFinishActivity, which posts a tagged event to the
 * EventBus that any registered instance handles by finishing.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.bellerio.R;
import com.bellerio.fragment.AllTaskFragment;
import com.bellerio.fragment.BaseFragment;
import com.bellerio.fragment.ConfirmFragment;
import com.bellerio.fragment.MemberFragment;
import com.bellerio.fragment.MineFragment;
import com.bellerio.fragment.OrgTaskFragment;
import com.bellerio.utils.LogUtil;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ChiefActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private AllTaskFragment allTaskFragment;
    private OrgTaskFragment orgTaskFragment;
    private MemberFragment memberFragment;
    private MineFragment mineFragment;

    private ViewPager viewPager;
    private RadioButton rbTask;
    private RadioButton rbTeam;
    private RadioButton rbUser;
    private RadioButton rbMine;
    //==================================================================================================================

    private static final String EVENT_DO_FINISH_CHIEF = "finish_chief";
    //==================================================================================================================

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreate");
        // Makes the window pan rather than resize when the soft keyboard opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chief);

        // The four tab fragments are created here and handed out by ViewPagerAdapter.getItem.
        allTaskFragment = new AllTaskFragment();
        orgTaskFragment = new OrgTaskFragment();
        memberFragment = new MemberFragment();
        mineFragment = new MineFragment();

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.vp_chief_container);
        // With 4 pages, a limit of 3 keeps every page other than the current one alive, so
        // switching tabs does not recreate any fragment.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);

        rbTask = (RadioButton) findViewById(R.id.btn_chief_task);
        rbTeam = (RadioButton) findViewById(R.id.rbtn_chief_team);
        rbUser = (RadioButton) findViewById(R.id.rbtn_chief_user);
        rbMine = (RadioButton) findViewById(R.id.rbtn_chief_mine);

        rbTask.setOnClickListener(this);
        rbTeam.setOnClickListener(this);
        rbUser.setOnClickListener(this);
        rbMine.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back never finishes directly. Only the dialog's confirm does, and cancel keeps the
        // screen.
        ConfirmFragment fragment = ConfirmFragment.create();
        fragment.setTitleOnly();
        fragment.setOnConfirmListener(new ConfirmFragment.OnConfirmListener() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {

            }
        });
        fragment.show(getSupportFragmentManager(), "CONFIRM", R.string.do_you_really_want_to_exist, R.string
                .app_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chief_task:
                // Moving the pager to another page fires onPageSelected, which re-checks the
                // matching radio button.
                viewPager.setCurrentItem(0);
                break;
            case R.id.rbtn_chief_team:
                viewPager.setCurrentItem(1);
                break;
            case R.id.rbtn_chief_user:
                viewPager.setCurrentItem(2);
                break;
            case R.id.rbtn_chief_mine:
                viewPager.setCurrentItem(3);
                break;
            default:
                viewPager.setCurrentItem(0);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs for both swipes and button-driven page changes, so the radio group always follows
        // the visible page.
        switch (position) {
            case 0:
                rbTask.setChecked(true);
                break;
            case 1:
                rbTeam.setChecked(true);
                break;
            case 2:
                rbUser.setChecked(true);
                break;
            case 3:
                rbMine.setChecked(true);
                // The "mine" tab is refreshed each time it becomes the selected page.
                MineFragment.updateFragment();
                break;
            default:
                rbTask.setChecked(true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    //==================================================================================================================

    private class ViewPagerAdapter extends FragmentPagerAdapter {
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to task, org task, member and mine. getCount returns 4, so the
            // default branch is not reached through the pager.
            BaseFragment fragment;
            switch (position) {
                case 0:
                    fragment = allTaskFragment;
                    break;
                case 1:
                    fragment = orgTaskFragment;
                    break;
                case 2:
                    fragment = memberFragment;
                    break;
                case 3:
                    fragment = mineFragment;
                    break;

                default:
                    fragment = orgTaskFragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 4;
        }
    }

    //==================================================================================================================

    public static void doGotoActivity(Activity activity) {
        Intent intent = new Intent(activity, ChiefActivity.class);
        activity.startActivity(intent);
    }

    public static void doFinishActivity() {
        // The empty string is only the payload. The tag together with the String parameter type
        // routes it to onFinishActivity.
        EventBus.getDefault().post("", EVENT_DO_FINISH_CHIEF);
    }

    @Subscriber(tag = EVENT_DO_FINISH_CHIEF)
    public void onFinishActivity(String msg) {
        // Public, and invoked by the bus for each registered ChiefActivity instance.
        finish();
    }
    //==================================================================================================================
}
