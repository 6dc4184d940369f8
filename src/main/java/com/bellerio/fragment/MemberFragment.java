/*
 * Member search screen with two tabs, one for single users and one for organisations, that share a
 * keyword and area filter. The keyword and area are picked in separate activities and come back
 * through onActivityResult. Any change to either one shows the loader and reloads both tabs with
 * the combined keyword and area code. Tapping the shown keyword clears it and reloads.
 */
package com.bellerio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bellerio.R;
import com.bellerio.activity.AddressActivity;
import com.bellerio.activity.KeywordActivity;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.business.model.Area;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.alertview.LoadView;

import java.util.List;

public class MemberFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request codes that tell area and keyword results apart in onActivityResult.
     */
    private static final int REQUEST_AREA = 1;
    private static final int REQUEST_KEYWORD = 2;

    private TextView tvKeyword;
    private TextView tvArea;
    private LoadView loadView;
    private String keyword;
    /**
     * Null means no area is chosen; the reloads then pass an empty code.
     */
    private Area currentArea;

    /**
     * These child fragments are created once per MemberFragment instance; when the child fragment
     * manager has restored its own tabs, those restored instances take their place.
     */
    private UserFragment userFragment = new UserFragment();
    private OrgFragment orgFragment = new OrgFragment();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");

        View pageView = inflater.inflate(R.layout.fragment_member, container, false);

        // The filters reset each time the view is rebuilt, even when the tab fragments are reused.
        keyword = "";
        currentArea = null;

        // May be null when the child manager holds no fragments, so it is checked before looping.
        List<Fragment> restored = getChildFragmentManager().getFragments();
        if (null != restored){
            for (Fragment fragment : restored){
                if (fragment instanceof UserFragment){
                    userFragment = (UserFragment) fragment;
                }else if (fragment instanceof OrgFragment){
                    orgFragment = (OrgFragment) fragment;
                }
            }
        }

        TabTextPagerAdapter adapter = new TabTextPagerAdapter(getChildFragmentManager());
        adapter.addFragment(userFragment, getString(R.string.single_user));
        adapter.addFragment(orgFragment, getString(R.string.org_user));

        ViewPager viewPager = (ViewPager) pageView.findViewById(R.id.vp_member_container);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) pageView.findViewById(R.id.tly_member_title);
        tabLayout.setupWithViewPager(viewPager);

        tvKeyword = (TextView) pageView.findViewById(R.id.tv_member_keyword);
        tvKeyword.setOnClickListener(this);

        tvArea = (TextView) pageView.findViewById(R.id.tv_member_area);
        tvArea.setOnClickListener(this);

        pageView.findViewById(R.id.iv_member_area).setOnClickListener(this);
        pageView.findViewById(R.id.iv_member_search).setOnClickListener(this);

        loadView = LoadView.create(getActivity());

        return pageView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new area keeps the current keyword. For example, keyword "x" and area code C reload
        // both tabs with ("x", C).
        if (REQUEST_AREA == requestCode && resultCode == Activity.RESULT_OK){
            currentArea = AddressActivity.getArea(data);
            tvArea.setText(currentArea.getTotalName());

            String areaCode = currentArea.getCode();
            loadView.show();

            userFragment.doReload(keyword, areaCode);
            orgFragment.doReload(keyword, areaCode);

        }else if (REQUEST_KEYWORD == requestCode && resultCode == Activity.RESULT_OK){
            String text = KeywordActivity.getKeyword(data);
            tvKeyword.setText(text);
            tvKeyword.setVisibility(View.VISIBLE);
            keyword = text;

            String code = "";
            if (null != currentArea){
                code = currentArea.getCode();
            }

            loadView.show();
            userFragment.doReload(keyword, code);
            orgFragment.doReload(keyword, code);
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_member_area:
            case R.id.iv_member_area:
                AddressActivity.doGotoAddressActivityForResult(getActivity(), this, REQUEST_AREA, currentArea);
                break;
            case R.id.tv_member_keyword:
                // The keyword view is visible only while a keyword is set, so tapping it clears
                // the filter and hides the view.
                tvKeyword.setText("");
                tvKeyword.setVisibility(View.GONE);
                keyword = "";
                String code = "";
                if (null != currentArea){
                    code = currentArea.getCode();
                }

                loadView.show();
                userFragment.doReload(keyword, code);
                orgFragment.doReload(keyword, code);
                break;
            case R.id.iv_member_search:
                KeywordActivity.doGotoKeywordActivityForResult(getActivity(), this, REQUEST_KEYWORD);
                break;
        }
    }
}
