/*
 * Wires the feedback screen's views into the activity's fields. bind looks up each required view
 * by its ID in the source and casts it to the field's type, and the quoted description names the
 * field in the failure if the view is missing. unbind sets the same five fields back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InputFeedbackActivity$$ViewBinder implements ViewBinder<InputFeedbackActivity> {
  @Override
  public void bind(Finder finder, final InputFeedbackActivity target, Object source) {
    View view;
    // Each lookup and cast pair uses the same ID, so the view that is found is the one stored in
    // the field.
    view = finder.findRequiredView(source, 2131624356, "field 'titleBar'");
    target.titleBar = finder.castView(view, 2131624356, "field 'titleBar'");
    view = finder.findRequiredView(source, 2131624359, "field 'edtData'");
    target.edtData = finder.castView(view, 2131624359, "field 'edtData'");
    view = finder.findRequiredView(source, 2131624360, "field 'gvAttachment'");
    target.gvAttachment = finder.castView(view, 2131624360, "field 'gvAttachment'");
    view = finder.findRequiredView(source, 2131624357, "field 'btnQuestion'");
    target.btnQuestion = finder.castView(view, 2131624357, "field 'btnQuestion'");
    view = finder.findRequiredView(source, 2131624358, "field 'btnOther'");
    target.btnOther = finder.castView(view, 2131624358, "field 'btnOther'");
  }

  @Override public void unbind(InputFeedbackActivity target) {
    target.titleBar = null;
    target.edtData = null;
    target.gvAttachment = null;
    target.btnQuestion = null;
    target.btnOther = null;
  }
}
