/*
 * Binds ApplicantActivity's title, close button and order checkbox to views found by numeric id,
 * casting each to its declared field type, and sets all three to null on unbind.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class ApplicantActivity$$ViewBinder implements ViewBinder<ApplicantActivity> {
  public void bind(final Finder finder, final ApplicantActivity target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is missing from the source.
    view = finder.findRequiredView(source, 2131624068, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, 2131624068, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131624067, "field 'btnClose'");
    target.btnClose = finder.castView(view, 2131624067, "field 'btnClose'");
    view = finder.findRequiredView(source, 2131624069, "field 'cbOrder'");
    target.cbOrder = finder.castView(view, 2131624069, "field 'cbOrder'");
  }

  public void unbind(ApplicantActivity target) {
    target.tvTitle = null;
    target.btnClose = null;
    target.cbOrder = null;
  }
}
