/*
 * Connects the number-entry screen's four views to the activity's fields. bind finds each required
 * view by ID in the source, fails with the quoted field description if one is missing, and casts
 * it to the field's type. unbind clears the same fields.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InputNumberActivity$$ViewBinder implements ViewBinder<InputNumberActivity> {
  @Override
  public void bind(Finder finder, final InputNumberActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624362, "field 'titleBar'");
    target.titleBar = finder.castView(view, 2131624362, "field 'titleBar'");
    view = finder.findRequiredView(source, 2131624364, "field 'edtData'");
    target.edtData = finder.castView(view, 2131624364, "field 'edtData'");
    view = finder.findRequiredView(source, 2131624365, "field 'tvUnit'");
    target.tvUnit = finder.castView(view, 2131624365, "field 'tvUnit'");
    view = finder.findRequiredView(source, 2131624363, "field 'tvTips'");
    target.tvTips = finder.castView(view, 2131624363, "field 'tvTips'");
  }

  /**
   * Clearing the fields drops the activity's references to the views.
   */
  @Override public void unbind(InputNumberActivity target) {
    target.titleBar = null;
    target.edtData = null;
    target.tvUnit = null;
    target.tvTips = null;
  }
}
