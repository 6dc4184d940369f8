/*
 * Shows one organisation, whose id comes from the intent, with a header and four tabbed pages. A
 * self flag chooses the layout, and the self layout adds an edit button that opens EditOrgActivity
 * once the org has loaded. doLoadOrgInfo fetches the org with OrgService on a new thread and posts
 * the Org or ProtocolException under one EventBus tag. onLoadOrgOK fills the header and rebuilds
 * the pager, while onLoadOrgFail shows the error. As the app bar collapses, onOffsetChanged
 * resizes the pager and decides whether the title shows the name, and the static refresh methods
 * post an event that drops the current pages and loads again.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerio.R;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.app.MaqvApplication;
import com.bellerio.business.exception.ProtocolException;
import com.bellerio.business.model.Org;
import com.bellerio.business.service.OrgService;
import com.bellerio.fragment.ShowOrgAwardFragment;
import com.bellerio.fragment.ShowOrgInfoFragment;
import com.bellerio.fragment.ShowOrgMemberFragment;
import com.bellerio.fragment.ShowOrgProductionFragment;
import com.bellerio.utils.DisplayUtil;
import com.bellerio.utils.StringUtil;
import com.bellerio.utils.UIUtil;
import com.bellerio.widget.alertview.AlertView;
import com.bellerio.widget.alertview.LoadView;
import com.bellerio.widget.titlebar.TitleBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 组织信息界面
 */
public class OrgDetailActivity extends BaseActivity implements TitleBar.OnItemClickListener,
        AppBarLayout.OnOffsetChangedListener, View.OnClickListener {

    /**
     * 组织ID标识
     */
    private static final String BUNDLE_KEY = "org";
    /**
     * 是否为自己标识
     */
    private static final String BUNDLE_KEY_SELF = "is_self";
    /**
     * 加载组织信息EVENT
     */
    private static final String EVENT_LOAD_ORG_BY_ID = "laod_org_by_id";
    /**
     * 刷新组织信息EVENT
     */
    private static final String EVENT_REFRESH_ORG = "refresh_org_detail";

    /**
     * 是否为自己标志
     */
    private boolean self;
    /**
     * 当前组织ID
     */
    private int orgId;
    /**
     * 当前组织
     */
    private Org org;
    /**
     * 底部边界值
     */
    private int bottom;
    /**
     * 图标视图
     */
    private ImageView ivIcon;
    /**
     * 顶部标题视图
     */
    private TitleBar titleBar;
    /**
     * 名称视图
     */
    private TextView tvName;
    /**
     * 组织信息视图
     */
    private ViewPager viewPager;
    /**
     * 信息标签容器视图
     */
    private TabLayout tabLayout;
    /**
     * 加载视图
     */
    private LoadView loadView;
    /**
     * 消息提示视图
     */
    private AlertView alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pixel height of the expanded header, the base to which onOffsetChanged adds its offset.
        // At density 2, the 271dp become 542px.
        bottom = DisplayUtil.dp2px(this, 271);

        Intent intent = getIntent();
        self = intent.getBooleanExtra(BUNDLE_KEY_SELF, false);
        // An id of -1 means none was given. In that case the screen finishes without a layout, and
        // none of the views, listeners or loads are set up.
        orgId = intent.getIntExtra(BUNDLE_KEY, -1);
        if (-1 == orgId) {
            Toast.makeText(this, R.string.user_not_found, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Only the self layout has the edit button, and it is the only view wired to onClick.
            if (self) {
                setContentView(R.layout.activity_org_detail2);
                findViewById(R.id.btn_org_detail_edit).setOnClickListener(this);
            } else {
                setContentView(R.layout.activity_org_detail1);
            }

            final AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.al_user_detail);
            appBarLayout.addOnOffsetChangedListener(this);

            titleBar = (TitleBar) findViewById(R.id.tbar_org_detail);
            titleBar.setRightButtonVisibility(View.INVISIBLE);
            titleBar.setOnItemClickListener(this);

            viewPager = (ViewPager) findViewById(R.id.vp_org_detail_container);
            // Three off-screen pages plus the visible one keep all four tab pages alive while
            // swiping.
            viewPager.setOffscreenPageLimit(3);

            tabLayout = (TabLayout) findViewById(R.id.tly_org_detail_title);
            ivIcon = (ImageView) findViewById(R.id.civ_org_detail_icon);
            tvName = (TextView) findViewById(R.id.tv_org_detail_name);

            alertView = AlertView.create(this);
            loadView = LoadView.create(this);

            doLoadOrgInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Until the org has loaded there is nothing to edit.
        if (org != null) {
            EditOrgActivity.start4(this, org);
        }
    }

    @Override
    public void onLeftClicked(View view, View parant) {
        finish();
    }

    @Override
    public void onRightClicked(View view, View parant) {
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // The offset is 0 with the bar expanded and grows negative as it collapses. With bottom at
        // 542 and an offset of -300, the method gets 242.
        setTitleLayoutHeight(this.bottom + verticalOffset);
    }

    public static void doGotoDetailActivity(Activity activity, int teamId, boolean self) {
        Intent intent = new Intent(activity, OrgDetailActivity.class);
        // The id and the self flag go under the keys that onCreate reads.
        intent.putExtra(BUNDLE_KEY, teamId);
        intent.putExtra(BUNDLE_KEY_SELF, self);
        activity.startActivity(intent);
    }

    /**
     * Reloads the shown org, for screens that changed it; notifyRefresh and requestRefresh are
     * the same under the names other screens call.
     */
    public static void refresh() {
        // The tag string is also the payload, which matches the String parameter of onRefreshOrg.
        EventBus.getDefault().post(EVENT_REFRESH_ORG, EVENT_REFRESH_ORG);
    }

    public static void notifyRefresh() {
        refresh();
    }

    public static void requestRefresh() {
        refresh();
    }

    /**
     * The pages are dropped first: the pager would otherwise take back the old ones, made from
     * the org as it was.
     */
    @Subscriber(tag = EVENT_REFRESH_ORG)
    private void onRefreshOrg(String event) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment list can hold null entries, so those are skipped.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                transaction.remove(fragment);
            }
        }
        // Committed at once so that the old pages are gone before the next load installs a new
        // adapter. Allowing state loss lets this run even after the activity has saved its state.
        transaction.commitNowAllowingStateLoss();
        doLoadOrgInfo();
    }

    /**
     * 设置界面各部分大小
     */
    private void setTitleLayoutHeight(int value) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        // The pager grows by as much as the header shrinks and stays pinned to the parent's
        // bottom. For example, with a pager bottom of 1800px and a value of 242, it becomes 1558px
        // tall.
        params.height = viewPager.getBottom() - value;
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        viewPager.setLayoutParams(params);
        // The plain name that onLoadOrgOK keeps in the tag; it is null until the org has loaded.
        final String name = (String) tvName.getTag();

        if (self) {
            titleBar.setText(name);
        } else {
            // On another org's page, the name shows in the title only once the header is down to
            // 120dp, which at density 2 means a value of 240 or less.
            if (value <= DisplayUtil.dp2px(getApplicationContext(), 120)) {
                titleBar.setText(name);
            } else {
                titleBar.setText("");
            }
        }
    }

    /**
     * 加载组织信息
     */
    private void doLoadOrgInfo() {
        // The load view is hidden by whichever subscriber receives the outcome.
        loadView.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                OrgService orgService = new OrgService();
                try {
                    Org org = orgService.getOrg(orgId);
                    // Success and failure share one tag, and the bus picks onLoadOrgOK or
                    // onLoadOrgFail by the posted object's type.
                    EventBus.getDefault().post(org, EVENT_LOAD_ORG_BY_ID);

                } catch (ProtocolException e) {
                    EventBus.getDefault().post(e, EVENT_LOAD_ORG_BY_ID);
                }
            }
        }).start();
    }

    @Subscriber(tag = EVENT_LOAD_ORG_BY_ID)
    private void onLoadOrgOK(Org org) {
        // Every open org page gets each page's result; it keeps only its own org.
        if (org != null && org.getId() != orgId) {
            return;
        }
        // A null org only hides the load view; the header and pages stay as they were.
        loadView.hide();
        if (org != null) {
            this.org = org;
            // The tag keeps the bare name for the title, since the visible text may carry the mark
            // image.
            tvName.setTag(org.getName());

            // Orgs that pass checkIdentify get their name shown with the ic_mark image beside it.
            if (org.checkIdentify()) {
                UIUtil.setImageText(this, tvName, R.mipmap.ic_mark, org.getName());
            } else {
                tvName.setText(org.getName());
            }

            // The logo is loaded only when the org has one; otherwise the icon keeps what the
            // layout shows.
            if (!StringUtil.isEmpty(org.getLogo())) {
                ImageLoader.getInstance().displayImage(org.getLogoUrl(), ivIcon);
            }

            final ShowOrgInfoFragment fragment1 = ShowOrgInfoFragment.create(org);
            final ShowOrgMemberFragment fragment2 = ShowOrgMemberFragment.create(org);
            final ShowOrgProductionFragment fragment3 = ShowOrgProductionFragment.create(org);
            final ShowOrgAwardFragment fragment4 = ShowOrgAwardFragment.create(org);

            // A new adapter is built on each load, and the order of the addFragment calls sets the
            // tab order.
            final TabTextPagerAdapter adapter = new TabTextPagerAdapter(getSupportFragmentManager());
            adapter.addFragment(fragment1, getString(R.string.org_information));
            adapter.addFragment(fragment2, getString(R.string.org_member));
            adapter.addFragment(fragment3, getString(R.string.org_production));
            adapter.addFragment(fragment4, getString(R.string.org_award));

            viewPager.setAdapter(adapter);
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    @Subscriber(tag = EVENT_LOAD_ORG_BY_ID)
    private void onLoadOrgFail(ProtocolException exception) {
        // Failures carry no org id, so unlike onLoadOrgOK no filter applies here.
        loadView.hide();

        String text = MaqvApplication.getErrMsg(this, exception.getCode());
        alertView.show(text);
    }
}
