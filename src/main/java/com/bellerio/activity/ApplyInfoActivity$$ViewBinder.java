/*
 * Binds the seven views that ApplyInfoActivity's @Bind fields name. bind looks up each required
 * view in the source by its numeric id and casts it into the matching field on the target. unbind
 * sets the same seven fields back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;

public class ApplyInfoActivity$$ViewBinder implements ButterKnife.ViewBinder<ApplyInfoActivity> {
  /**
   * findRequiredView fails instead of returning null when a view is absent. The quoted description
   * is what ButterKnife names in that error, or in a castView type mismatch, so each string must
   * match its field.
   */
  @Override public void bind(final Finder finder, final ApplyInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131624078, "field 'titleBar'");
    target.titleBar = finder.castView(view, 2131624078, "field 'titleBar'");
    view = finder.findRequiredView(source, 2131624079, "field 'bodyBorderLayout'");
    target.bodyBorderLayout = finder.castView(view, 2131624079, "field 'bodyBorderLayout'");
    view = finder.findRequiredView(source, 2131624080, "field 'reasonTextView'");
    target.reasonTextView = finder.castView(view, 2131624080, "field 'reasonTextView'");
    view = finder.findRequiredView(source, 2131624081, "field 'budgetBorderLayout'");
    target.budgetBorderLayout = finder.castView(view, 2131624081, "field 'budgetBorderLayout'");
    view = finder.findRequiredView(source, 2131624082, "field 'budgetTextView'");
    target.budgetTextView = finder.castView(view, 2131624082, "field 'budgetTextView'");
    view = finder.findRequiredView(source, 2131624083, "field 'budgetDescriptionBorderLayout'");
    target.budgetDescriptionBorderLayout = finder.castView(view, 2131624083, "field 'budgetDescriptionBorderLayout'");
    view = finder.findRequiredView(source, 2131624084, "field 'budgetDescriptionTextView'");
    target.budgetDescriptionTextView = finder.castView(view, 2131624084, "field 'budgetDescriptionTextView'");
  }

  /**
   * Clears exactly the fields bind filled, so the activity stops holding view references; any
   * later access to them sees null.
   */
  @Override public void unbind(ApplyInfoActivity target) {
    target.titleBar = null;
    target.bodyBorderLayout = null;
    target.reasonTextView = null;
    target.budgetBorderLayout = null;
    target.budgetTextView = null;
    target.budgetDescriptionBorderLayout = null;
    target.budgetDescriptionTextView = null;
  }
}
