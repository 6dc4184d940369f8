/*
 * Connects the text-entry screen's title bar and edit field to the activity. bind finds each
 * required view by ID in the source, fails with the quoted description if one is missing, and
 * casts it. unbind sets both fields to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InputTextActivity$$ViewBinder implements ViewBinder<InputTextActivity> {
  @Override
  public void bind(Finder finder, final InputTextActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624375, "field 'titleBar'");
    target.titleBar = finder.castView(view, 2131624375, "field 'titleBar'");
    view = finder.findRequiredView(source, 2131624376, "field 'edtData'");
    target.edtData = finder.castView(view, 2131624376, "field 'edtData'");
  }

  @Override public void unbind(InputTextActivity target) {
    target.titleBar = null;
    target.edtData = null;
  }
}
