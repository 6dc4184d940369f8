/*
 * Connects InputCommentActivity's close button, submit button and content box to its fields
 * through ButterKnife's ViewBinder. bind fails if any of the three ids is missing from source or
 * its view has the wrong type. unbind sets all three fields back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class InputCommentActivity$$ViewBinder implements ViewBinder<InputCommentActivity> {
  @Override
  public void bind(Finder finder, final InputCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624352, "field 'btnClose'");
    target.btnClose = finder.castView(view, 2131624352, "field 'btnClose'");
    view = finder.findRequiredView(source, 2131624353, "field 'btnSubmit'");
    target.btnSubmit = finder.castView(view, 2131624353, "field 'btnSubmit'");
    view = finder.findRequiredView(source, 2131624354, "field 'edtContent'");
    target.edtContent = finder.castView(view, 2131624354, "field 'edtContent'");
  }

  @Override
  public void unbind(InputCommentActivity target) {
    target.btnClose = null;
    target.btnSubmit = null;
    target.edtContent = null;
  }
}
