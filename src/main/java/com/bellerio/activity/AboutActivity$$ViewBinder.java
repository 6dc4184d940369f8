/*
 * Connects AboutActivity's eight view fields to views found in the bound source by numeric id, and
 * clears them again on unbind. The two text fields go through castView so they get their declared
 * TextView type, while the rest are stored as plain views. bind must run before the activity
 * touches these fields, and after unbind each one is null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class AboutActivity$$ViewBinder implements ViewBinder<AboutActivity> {
  public void bind(final Finder finder, final AboutActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description rather than returning null when the
    // id is absent, so a missing view shows up at bind time.
    view = finder.findRequiredView(source, 2131624047, "field 'btnClose'");
    target.btnClose = view;
    view = finder.findRequiredView(source, 2131624049, "field 'llyTerms'");
    target.llyTerms = view;
    view = finder.findRequiredView(source, 2131624051, "field 'llyPrivacy'");
    target.llyPrivacy = view;
    view = finder.findRequiredView(source, 2131624053, "field 'llyUpdate'");
    target.llyUpdate = view;
    view = finder.findRequiredView(source, 2131624048, "field 'tvVersion'");
    target.tvVersion = finder.castView(view, 2131624048, "field 'tvVersion'");
    view = finder.findRequiredView(source, 2131624056, "field 'tvCopyright'");
    target.tvCopyright = finder.castView(view, 2131624056, "field 'tvCopyright'");
    view = finder.findRequiredView(source, 2131624054, "field 'ivUpdate'");
    target.ivUpdate = view;
    view = finder.findRequiredView(source, 2131624055, "field 'pbUpdate'");
    target.pbUpdate = view;
  }

  public void unbind(AboutActivity target) {
    target.btnClose = null;
    target.llyTerms = null;
    target.llyPrivacy = null;
    target.llyUpdate = null;
    target.tvVersion = null;
    target.tvCopyright = null;
    target.ivUpdate = null;
    target.pbUpdate = null;
  }
}
