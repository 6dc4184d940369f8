/*
 * Binds the pager, the drawer and the four tab buttons of PublisherChiefActivity's layout into its
 * fields, and clears them again. Each lookup fails at bind time if its id is missing or the view
 * has the wrong type, and unbind nulls the same six fields.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

// Generated code from Butter Knife. Do not modify!
public class PublisherChiefActivity$$ViewBinder implements ButterKnife.ViewBinder<PublisherChiefActivity> {
  @Override public void bind(final ButterKnife.Finder finder, final PublisherChiefActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_publisher, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_publisher, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawerLayout, "field 'drawerLayout'");
    // rb_tab_1 to rb_tab_4 become rbHome, rbTasks, rbContacts and rbMe, and the activity's onClick
    // maps the same ids to pager pages 0 to 3.
    view = finder.findRequiredView(source, R.id.rb_tab_1, "field 'rbHome'");
    target.rbHome = finder.castView(view, R.id.rb_tab_1, "field 'rbHome'");
    view = finder.findRequiredView(source, R.id.rb_tab_2, "field 'rbTasks'");
    target.rbTasks = finder.castView(view, R.id.rb_tab_2, "field 'rbTasks'");
    view = finder.findRequiredView(source, R.id.rb_tab_3, "field 'rbContacts'");
    target.rbContacts = finder.castView(view, R.id.rb_tab_3, "field 'rbContacts'");
    view = finder.findRequiredView(source, R.id.rb_tab_4, "field 'rbMe'");
    target.rbMe = finder.castView(view, R.id.rb_tab_4, "field 'rbMe'");
  }

  @Override public void unbind(PublisherChiefActivity target) {
    target.viewPager = null;
    target.drawerLayout = null;
    target.rbHome = null;
    target.rbTasks = null;
    target.rbContacts = null;
    target.rbMe = null;
  }
}
