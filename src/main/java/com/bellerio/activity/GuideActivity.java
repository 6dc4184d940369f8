/*
 * Shows a vertical pager of four full-screen guide images, with a blinking "next" button that is
 * swapped for a "done" button on the last page. Each page is a prebuilt ImageView held by
 * GuidePagerAdapter, and page changes come back through onPageSelected to toggle the two buttons.
 * On creation it also writes the app's version name into the "login_info" cache. "Done" opens the
 * login screen and closes this one, and any other screen can close it through the event bus by
 * calling doFinishActivity.
 */
package com.bellerio.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bellerio.R;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.LogUtil;
import com.bellerio.utils.XmlCacheUtil;
import com.nineoldandroids.animation.ObjectAnimator;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 应用引导管理
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Bus tag shared by doFinishActivity (the poster) and onFinishActivity (the subscriber); only
     * the tag selects the receiver.
     */
    private static final String EVENT_DO_FINISH_GUIDE = "finish_guide";

    /**
     * One page per entry, in display order; the last index (length - 1 = 3) decides which button
     * onPageSelected shows and where onClick stops advancing.
     */
    private static final int[] PAGE_RES_ID = new int[]{R.mipmap.bg_startup, R.mipmap.guide_01, R.mipmap.guide_02, R.mipmap.guide_03};

    private VerticalViewPager   viewPager;
    private ImageButton         btnNext;
    private Button              btnDone;
    private ObjectAnimator      animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        // 查找相应组件
        viewPager           = (VerticalViewPager) findViewById(R.id.vp_guide_content_container);

        // 设置界面内容
        List<View> pages    = new ArrayList<View>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewPager.LayoutParams.WRAP_CONTENT, ViewPager.LayoutParams.WRAP_CONTENT);
        params.setMargins(DisplayUtil.dp2px(this, 5), 0, DisplayUtil.dp2px(this, 5), 0);
        // Each resource becomes its own unscaled, centred ImageView, so the adapter never creates
        // views itself.
        for (int id : PAGE_RES_ID) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(id);
            pages.add(imageView);
        }
        final GuidePagerAdapter adapter = new GuidePagerAdapter(pages);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);

        // 更新客户端的版本号
        String versionName  = DisplayUtil.getVersionName(this);
        // Stores the running version name under "version" in the "login_info" cache; this activity
        // only writes it.
        XmlCacheUtil cacheUtil = new XmlCacheUtil("login_info");
        cacheUtil.set(this, "version", versionName);

        // 设置“下一页”按钮及其闪烁动画
        btnNext = (ImageButton) findViewById(R.id.btn_guide_next);
        btnNext.setOnClickListener(this);
        // Fades the next button's alpha from 1 to 0.1 and back over 2000 ms, restarting forever
        // until onDestroy cancels it.
        animator = ObjectAnimator.ofFloat(btnNext, "alpha", 1f, 0.1f, 1f);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.setDuration(2000L);
        animator.start();

        // 设置“完成”按钮
        btnDone    = (Button) findViewById(R.id.btn_guide_done);
        btnDone.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The animator repeats infinitely, so it must be cancelled here or it keeps running
        // against the button after the screen is gone.
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Nothing
    }

    @Override
    public void onPageSelected(int position) {
        // With four pages, position 3 shows only Done, positions 0 to 2 show only Next, and
        // anything higher hides both.
        if (position == PAGE_RES_ID.length -1) {
            btnNext.setVisibility(View.GONE);
            btnDone.setVisibility(View.VISIBLE);
        } else if (position < PAGE_RES_ID.length -1) {
            btnNext.setVisibility(View.VISIBLE);
            btnDone.setVisibility(View.GONE);
        } else {
            btnNext.setVisibility(View.GONE);
            btnDone.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //Nothing
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_guide_next:
                // Stops Next from stepping past index 3.
                if (viewPager.getCurrentItem() < PAGE_RES_ID.length - 1)
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                break;
            case R.id.btn_guide_done:
                // Opens login with no transition animation, then finishes so Back does not return
                // to the guide.
                LoginActivity.doGotoActivity(this);
                overridePendingTransition(0, 0);
                finish();
                break;
        }
    }

    // 通知关闭引导页面
    public static void doFinishActivity() {
        // The empty-string payload carries nothing; the subscriber is chosen by the tag.
        EventBus.getDefault().post("", EVENT_DO_FINISH_GUIDE);
    }

    @Subscriber(tag = EVENT_DO_FINISH_GUIDE)
    private void onFinishActivity(String msg) {
        LogUtil.i(TAG, "finish");
        finish();
    }

    /*************************************** PagerAdapter ********************************************/

    private static class GuidePagerAdapter extends PagerAdapter {

        private List<View> list;

        public GuidePagerAdapter(List<View> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null or empty list yields zero pages instead of failing.
            return (list != null && list.size() > 0)? list.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The key returned by instantiateItem is the page view itself, so identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the prebuilt view for this position and returns that same view as its key.
            container.addView(list.get(position));
            return list.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed, so notifyDataSetChanged
            // removes and re-instantiates all of them.
            return POSITION_NONE;
        }
    }
}
