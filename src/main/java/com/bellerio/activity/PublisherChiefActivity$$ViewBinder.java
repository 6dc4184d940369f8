package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

// Generated code from Butter Knife. Do not modify!
public class PublisherChiefActivity$$ViewBinder implements ButterKnife.ViewBinder<PublisherChiefActivity> {
  /**
   * Each required view is looked up by id and cast to the field's type. A missing id or a wrong
   * type fails here, so bind must run after setContentView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final PublisherChiefActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_publisher, "field 'viewPager'");
    target.viewPager = finder.castView(view, R.id.vp_publisher, "field 'viewPager'");
    view = finder.findRequiredView(source, R.id.drawerLayout, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, R.id.drawerLayout, "field 'drawerLayout'");
    view = finder.findRequiredView(source, R.id.rb_tab_1, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, R.id.rb_tab_1, "field 'radioButton1'");
    view = finder.findRequiredView(source, R.id.rb_tab_2, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, R.id.rb_tab_2, "field 'radioButton2'");
    view = finder.findRequiredView(source, R.id.rb_tab_3, "field 'radioButton3'");
    target.radioButton3 = finder.castView(view, R.id.rb_tab_3, "field 'radioButton3'");
    view = finder.findRequiredView(source, R.id.rb_tab_4, "field 'radioButton4'");
    target.radioButton4 = finder.castView(view, R.id.rb_tab_4, "field 'radioButton4'");
  }

  /**
   * Drops every view reference held by the activity.
   */
  @Override public void unbind(PublisherChiefActivity target) {
    target.viewPager = null;
    target.drawerLayout = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
  }
}
