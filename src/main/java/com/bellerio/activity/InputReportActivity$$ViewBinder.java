/*
 * Connects the report screen's close button, submit button and content field to the activity. bind
 * finds each required view by ID in the source, fails with the quoted description if one is
 * missing, and casts it. unbind sets the three fields back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InputReportActivity$$ViewBinder implements ViewBinder<InputReportActivity> {
  @Override
  public void bind(Finder finder, final InputReportActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624371, "field 'btnClose'");
    target.btnClose = finder.castView(view, 2131624371, "field 'btnClose'");
    view = finder.findRequiredView(source, 2131624372, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, 2131624372, "field 'btnSubmit'");
    view = finder.findRequiredView(source, 2131624373, "field 'edtContent'");
    target.edtContent = finder.castView(view, 2131624373, "field 'edtContent'");
  }

  @Override public void unbind(InputReportActivity target) {
    target.btnClose = null;
    target.btnSubmit = null;
    target.edtContent = null;
  }
}
