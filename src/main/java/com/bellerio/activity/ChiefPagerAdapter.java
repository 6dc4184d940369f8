package com.bellerio.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * The four pages of a chief screen, in the order of its radio buttons. The pages are the ones the
 * activity created in onCreate.
 */
public class ChiefPagerAdapter extends FragmentPagerAdapter {
    private final Fragment[] pages;

    public ChiefPagerAdapter(PublisherChiefActivity activity, FragmentManager manager) {
        this(manager, activity.homeFragment, activity.tasksFragment, activity.contactFragment, activity.meFragment);
    }

    public ChiefPagerAdapter(ApplicantChiefActivity activity, FragmentManager manager) {
        this(manager, activity.homeFragment, activity.messageFragment, activity.contactFragment, activity.meFragment);
    }

    private ChiefPagerAdapter(FragmentManager manager, Fragment... pages) {
        super(manager);
        this.pages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }
}
