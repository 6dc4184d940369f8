package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Binds the six ApplicantChiefActivity fields, each cast to its declared type. Every id must exist
 * in activity_applicant_chief or findRequiredView fails. unbind clears them all.
 */
public class ApplicantChiefActivity$$ViewBinder implements ViewBinder<ApplicantChiefActivity> {
  public void bind(final Finder finder, final ApplicantChiefActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624072, "field 'viewPager'");
    target.viewPager = finder.castView(view, 2131624072, "field 'viewPager'");
    view = finder.findRequiredView(source, 2131624071, "field 'drawerLayout'");
    target.drawerLayout = finder.castView(view, 2131624071, "field 'drawerLayout'");
    view = finder.findRequiredView(source, 2131624074, "field 'radioButton1'");
    target.radioButton1 = finder.castView(view, 2131624074, "field 'radioButton1'");
    view = finder.findRequiredView(source, 2131624075, "field 'radioButton2'");
    target.radioButton2 = finder.castView(view, 2131624075, "field 'radioButton2'");
    view = finder.findRequiredView(source, 2131624076, "field 'radioButton3'");
    target.radioButton3 = finder.castView(view, 2131624076, "field 'radioButton3'");
    view = finder.findRequiredView(source, 2131624077, "field 'radioButton4'");
    target.radioButton4 = finder.castView(view, 2131624077, "field 'radioButton4'");
  }

  public void unbind(ApplicantChiefActivity target) {
    target.viewPager = null;
    target.drawerLayout = null;
    target.radioButton1 = null;
    target.radioButton2 = null;
    target.radioButton3 = null;
    target.radioButton4 = null;
  }
}
