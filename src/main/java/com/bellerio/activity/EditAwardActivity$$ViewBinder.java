/*
 * Fills the view fields of an EditAwardActivity from its layout and clears them again. bind looks
 * each resource id up through the Finder and uses castView to convert the found View to the
 * field's declared type. The quoted string names the field in the error raised when a required
 * view is missing. unbind nulls the same thirteen fields, so the activity no longer references its
 * views.
 */
package com.bellerio.activity;

import butterknife.ButterKnife;

import com.bellerio.R;

public class EditAwardActivity$$ViewBinder implements ButterKnife.ViewBinder<EditAwardActivity> {
  /**
   * source is the object the Finder searches, here the activity passed by ButterKnife.bind(this);
   * every lookup is required, so a missing id ends binding at that field with an error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final EditAwardActivity target,
      Object source) {
    // page_body is assigned without castView because its field is declared as a plain View.
    target.bodyLinearLayout = finder.findRequiredView(source, R.id.page_body, "field 'bodyLinearLayout'");
    target.titleTextView = finder.castView(finder.findRequiredView(source, R.id.title, "field 'titleTextView'"), R.id.title, "field 'titleTextView'");
    target.leftImageButton = finder.castView(finder.findRequiredView(source, R.id.back_button, "field 'leftImageButton'"), R.id.back_button, "field 'leftImageButton'");
    target.leftButton = finder.castView(finder.findRequiredView(source, R.id.cancel_button, "field 'leftButton'"), R.id.cancel_button, "field 'leftButton'");
    target.rightButton = finder.castView(finder.findRequiredView(source, R.id.save_button, "field 'rightButton'"), R.id.save_button, "field 'rightButton'");
    target.nameBorderLayout = finder.castView(finder.findRequiredView(source, R.id.award_name_border_layout, "field 'nameBorderLayout'"), R.id.award_name_border_layout, "field 'nameBorderLayout'");
    target.nameEditText = finder.castView(finder.findRequiredView(source, R.id.award_name_edit, "field 'nameEditText'"), R.id.award_name_edit, "field 'nameEditText'");
    target.gainTimeTextView = finder.castView(finder.findRequiredView(source, R.id.award_gain_time_edit, "field 'gainTimeTextView'"), R.id.award_gain_time_edit, "field 'gainTimeTextView'");
    target.gainTimeImageButton = finder.castView(finder.findRequiredView(source, R.id.award_gain_time_picker, "field 'gainTimeImageButton'"), R.id.award_gain_time_picker, "field 'gainTimeImageButton'");
    target.organizationEditText = finder.castView(finder.findRequiredView(source, R.id.award_organization_edit, "field 'organizationEditText'"), R.id.award_organization_edit, "field 'organizationEditText'");
    target.introductionEditText = finder.castView(finder.findRequiredView(source, R.id.award_introduction_edit, "field 'introductionEditText'"), R.id.award_introduction_edit, "field 'introductionEditText'");
    target.attachmentGridView = finder.castView(finder.findRequiredView(source, R.id.attachment_grid_view, "field 'attachmentGridView'"), R.id.attachment_grid_view, "field 'attachmentGridView'");
    target.deleteBorderLayout = finder.castView(finder.findRequiredView(source, R.id.award_delete_border_layout, "field 'deleteBorderLayout'"), R.id.award_delete_border_layout, "field 'deleteBorderLayout'");
  }

  /**
   * Must mirror bind field for field; a field bound but not cleared here would keep its view
   * referenced after unbinding.
   */
  @Override public void unbind(EditAwardActivity target) {
    target.bodyLinearLayout = null;
    target.titleTextView = null;
    target.leftImageButton = null;
    target.leftButton = null;
    target.rightButton = null;
    target.nameBorderLayout = null;
    target.nameEditText = null;
    target.gainTimeTextView = null;
    target.gainTimeImageButton = null;
    target.organizationEditText = null;
    target.introductionEditText = null;
    target.attachmentGridView = null;
    target.deleteBorderLayout = null;
  }
}
