/*
 * Connects InputApplyActivity's nineteen view fields to the views of its layout and releases them
 * again, following ButterKnife's ViewBinder contract. bind asks the Finder for each view by its
 * numeric id inside source, casts it to the field's declared type and stores it on target. unbind
 * then sets the same fields back to null. The activity's call to ButterKnife.bind(this) is what
 * runs bind, so none of these fields may be used before that call.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Typed to InputApplyActivity so that bind and unbind can write the activity's package-private
 * view fields directly.
 */
public class InputApplyActivity$$ViewBinder implements ViewBinder<InputApplyActivity> {
  @Override
  public void bind(Finder finder, final InputApplyActivity target, Object source) {
    // One local is reused for every lookup: each pair of lines finds one view, then casts and
    // stores it.
    View view;
    // findRequiredView throws if the id isn't found in source, so every one of these views must
    // exist in the layout. The quoted text only names the field in that error.
    view = finder.findRequiredView(source, 2131624327, "field 'tvTitle'");
    // castView casts to the field's declared type, so a view of the wrong class for tvTitle fails
    // here rather than later.
    target.tvTitle = finder.castView(view, 2131624327, "field 'tvTitle'");
    view = finder.findRequiredView(source, 2131624328, "field 'tvTips'");
    target.tvTips = finder.castView(view, 2131624328, "field 'tvTips'");
    view = finder.findRequiredView(source, 2131624332, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, 2131624332, "field 'tvUserName'");
    view = finder.findRequiredView(source, 2131624331, "field 'ivUserIcon'");
    target.ivUserIcon = finder.castView(view, 2131624331, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, 2131624335, "field 'ivOrgIcon'");
    target.ivOrgIcon = finder.castView(view, 2131624335, "field 'ivOrgIcon'");
    view = finder.findRequiredView(source, 2131624336, "field 'tvOrgName'");
    target.tvOrgName = finder.castView(view, 2131624336, "field 'tvOrgName'");
    view = finder.findRequiredView(source, 2131624341, "field 'edtEmail'");
    target.edtEmail = finder.castView(view, 2131624341, "field 'edtEmail'");
    view = finder.findRequiredView(source, 2131624339, "field 'edtPhone'");
    target.edtPhone = finder.castView(view, 2131624339, "field 'edtPhone'");
    view = finder.findRequiredView(source, 2131624342, "field 'reasonTextView'");
    target.reasonTextView = finder.castView(view, 2131624342, "field 'reasonTextView'");
    view = finder.findRequiredView(source, 2131624343, "field 'llyReason'");
    target.llyReason = finder.castView(view, 2131624343, "field 'llyReason'");
    view = finder.findRequiredView(source, 2131624344, "field 'edtReason'");
    target.edtReason = finder.castView(view, 2131624344, "field 'edtReason'");
    view = finder.findRequiredView(source, 2131624345, "field 'budgetTextView'");
    target.budgetTextView = finder.castView(view, 2131624345, "field 'budgetTextView'");
    view = finder.findRequiredView(source, 2131624346, "field 'budgetLinearLayout'");
    target.budgetLinearLayout = finder.castView(view, 2131624346, "field 'budgetLinearLayout'");
    view = finder.findRequiredView(source, 2131624347, "field 'budgetEditText'");
    target.budgetEditText = finder.castView(view, 2131624347, "field 'budgetEditText'");
    view = finder.findRequiredView(source, 2131624348, "field 'budgetDescriptionTextView'");
    target.budgetDescriptionTextView = finder.castView(view, 2131624348, "field 'budgetDescriptionTextView'");
    view = finder.findRequiredView(source, 2131624349, "field 'budgetDescriptionLinearLayout'");
    target.budgetDescriptionLinearLayout = finder.castView(view, 2131624349, "field 'budgetDescriptionLinearLayout'");
    view = finder.findRequiredView(source, 2131624350, "field 'budgetDescriptionEditText'");
    target.budgetDescriptionEditText = finder.castView(view, 2131624350, "field 'budgetDescriptionEditText'");
    view = finder.findRequiredView(source, 2131624326, "field 'btnCancel'");
    target.btnCancel = finder.castView(view, 2131624326, "field 'btnCancel'");
    view = finder.findRequiredView(source, 2131624351, "field 'btnConfirm'");
    target.btnConfirm = finder.castView(view, 2131624351, "field 'btnConfirm'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds references to the views. Any
   * later use of them needs another bind.
   */
  @Override
  public void unbind(InputApplyActivity target) {
    target.tvTitle = null;
    target.tvTips = null;
    target.tvUserName = null;
    target.ivUserIcon = null;
    target.ivOrgIcon = null;
    target.tvOrgName = null;
    target.edtEmail = null;
    target.edtPhone = null;
    target.reasonTextView = null;
    target.llyReason = null;
    target.edtReason = null;
    target.budgetTextView = null;
    target.budgetLinearLayout = null;
    target.budgetEditText = null;
    target.budgetDescriptionTextView = null;
    target.budgetDescriptionLinearLayout = null;
    target.budgetDescriptionEditText = null;
    target.btnCancel = null;
    target.btnConfirm = null;
  }
}
