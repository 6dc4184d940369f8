/*
 * Binds ApplicantChiefActivity's drawer layout, view pager and four tab radio buttons to views
 * found by numeric id, casting each to its declared type. unbind sets the same six fields back to
 * null, so the activity must not touch them after unbind until bind runs again.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ApplicantChiefActivity$$ViewBinder implements ViewBinder<ApplicantChiefActivity> {
  public void bind(final Finder finder, final ApplicantChiefActivity target, Object source) {
    View view;
    // A missing id makes findRequiredView fail with the quoted field description instead of
    // leaving the field null.
    view = finder.findRequiredView(source, 2131624072, "field 'viewPager'");
    target.viewPager = finder.castView(view, 2131624072, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131624071, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, 2131624071, "field 'drawerLayout'");
    view = finder.findRequiredView(source, 2131624074, "field 'rbHome'");
    target.rbHome = finder.castView(view, 2131624074, "field 'rbHome'");
    view = finder.findRequiredView(source, 2131624075, "field 'rbTasks'");
    target.rbTasks = finder.castView(view, 2131624075, "field 'rbTasks'");
    view = finder.findRequiredView(source, 2131624076, "field 'rbContacts'");
    target.rbContacts = finder.castView(view, 2131624076, "field 'rbContacts'");
    view = finder.findRequiredView(source, 2131624077, "field 'rbMe'");
    target.rbMe = finder.castView(view, 2131624077, "field 'rbMe'");
  }

  public void unbind(ApplicantChiefActivity target) {
    target.viewPager = null;
    target.drawerLayout = null;
    target.rbHome = null;
    target.rbTasks = null;
    target.rbContacts = null;
    target.rbMe = null;
  }
}
