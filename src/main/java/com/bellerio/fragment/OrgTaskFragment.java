/*
 * Shows a titled, two-tab pager of the tasks the signed-in user published and applied to, but only
 * when a stored user exists. Without one, it shows an error toast, calls
 * BaseActivity.fireException, and calls BaseActivity.doExistApplication with LoginActivity, then
 * returns a null view.
 */
package com.bellerio.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bellerio.R;
import com.bellerio.activity.BaseActivity;
import com.bellerio.activity.LoginActivity;
import com.bellerio.adapter.TabTextPagerAdapter;
import com.bellerio.business.model.User;
import com.bellerio.business.service.UserService;
import com.bellerio.utils.LogUtil;
import com.bellerio.widget.titlebar.TitleBar;

public class OrgTaskFragment extends BaseFragment {

    /**
     * The same two instances are added to a new adapter each time the view is created.
     */
    private AppliedTaskFragment appliedTaskFragment = new AppliedTaskFragment();

    private PublishedTaskFragment publishedTaskFragment = new PublishedTaskFragment();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.i(TAG, "onCreateView");

        UserService userService = new UserService();
        // The stored user is read synchronously on the calling thread before anything is inflated.
        User user = userService.obtainUser(getLiteOrm());
        View pageView = null;

        // In this branch nothing is inflated, so the method returns null.
        if(user ==  null) {
            Toast.makeText(getActivity(), R.string.tips_for_error, Toast.LENGTH_SHORT).show();
            BaseActivity.fireException(getActivity());
            BaseActivity.doExistApplication(getActivity(), LoginActivity.class);
        }else {
            pageView =  inflater.inflate(R.layout.fragment_org_task, container, false);
            TitleBar titleBar = (TitleBar) pageView.findViewById(R.id.tbar_org_task);
            // Both title bar buttons are hidden, leaving only the title text.
            titleBar.setLeftButtonVisibility(View.INVISIBLE);
            titleBar.setRightButtonVisibility(View.INVISIBLE);
            titleBar.setText(R.string.org_task);

            TabTextPagerAdapter adapter = new TabTextPagerAdapter(getChildFragmentManager());
            // Tab order follows the add order: published tasks first, then applied tasks.
            adapter.addFragment(publishedTaskFragment, getString(R.string.task_i_published));
            adapter.addFragment(appliedTaskFragment, getString(R.string.task_i_applied));

            ViewPager viewPager = (ViewPager) pageView.findViewById(R.id.vp_org_task_container);
            viewPager.setAdapter(adapter);
            TabLayout tabLayout = (TabLayout) pageView.findViewById(R.id.tly_org_task_tab);
            tabLayout.setupWithViewPager(viewPager);
        }

        return pageView;
    }

    @Override
    public void onDestroyView(){
        LogUtil.i(TAG, "onDestroyView");
        super.onDestroyView();
    }
}
