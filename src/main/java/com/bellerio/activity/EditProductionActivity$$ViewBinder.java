/*
 * Connects each view field of EditProductionActivity to its widget in the inflated layout and
 * later releases those references. bind looks up every id through the supplied Finder, which
 * searches the given source object, then casts the view to the field's declared type. The quoted
 * field names are passed along so a missing or mistyped view can be reported by name. unbind nulls
 * the same fields so the activity stops holding its views. bind has to run after the layout is
 * set, because every lookup here is a required one.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

/**
 * Implements ButterKnife's ViewBinder contract for this one activity type; bind and unbind must
 * cover the same set of fields, so a field added to one needs to be added to the other.
 */
public class EditProductionActivity$$ViewBinder implements ButterKnife.ViewBinder<EditProductionActivity> {
  @Override
  public void bind(final ButterKnife.Finder finder, final EditProductionActivity target, Object source) {
    // llyRoot and awardEmpty skip castView because their fields are declared as plain View, so the
    // result of findRequiredView already fits.
    target.llyRoot = finder.findRequiredView(source, R.id.lly_root, "field 'llyRoot'");
    // findRequiredView returns a View and castView narrows it to the field's type, here TextView;
    // the id and description are repeated only so a failed cast can name the view and field.
    target.titleTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'titleTextView'"), R.id.tv_title, "field 'titleTextView'");
    target.leftImageButton = finder.castView((View) finder.findRequiredView(source, R.id.ib_back, "field 'leftImageButton'"), R.id.ib_back, "field 'leftImageButton'");
    target.leftButton = finder.castView((View) finder.findRequiredView(source, R.id.btn_cancel, "field 'leftButton'"), R.id.btn_cancel, "field 'leftButton'");
    target.rightButton = finder.castView((View) finder.findRequiredView(source, R.id.btn_submit, "field 'rightButton'"), R.id.btn_submit, "field 'rightButton'");
    target.nameBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_name, "field 'nameBorderLayout'"), R.id.lly_name, "field 'nameBorderLayout'");
    target.nameTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'nameTextView'"), R.id.tv_name, "field 'nameTextView'");
    target.nameEditText = finder.castView((View) finder.findRequiredView(source, R.id.edt_name, "field 'nameEditText'"), R.id.edt_name, "field 'nameEditText'");
    target.developerBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_developer, "field 'developerBorderLayout'"), R.id.lly_developer, "field 'developerBorderLayout'");
    target.developerEditText = finder.castView((View) finder.findRequiredView(source, R.id.edt_developer, "field 'developerEditText'"), R.id.edt_developer, "field 'developerEditText'");
    target.addressBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_address, "field 'addressBorderLayout'"), R.id.lly_address, "field 'addressBorderLayout'");
    target.addressEditText = finder.castView((View) finder.findRequiredView(source, R.id.edt_address, "field 'addressEditText'"), R.id.edt_address, "field 'addressEditText'");
    target.areaBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_area, "field 'areaBorderLayout'"), R.id.lly_area, "field 'areaBorderLayout'");
    target.areaEditText = finder.castView((View) finder.findRequiredView(source, R.id.edt_area, "field 'areaEditText'"), R.id.edt_area, "field 'areaEditText'");
    target.typeBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_type, "field 'typeBorderLayout'"), R.id.lly_type, "field 'typeBorderLayout'");
    // Spinner fields get the same lookup and cast; the activity attaches adapters and selection
    // listeners to them right after binding, so they must be set before onCreate continues.
    target.typeSpinner = finder.castView((View) finder.findRequiredView(source, R.id.spn_type, "field 'typeSpinner'"), R.id.spn_type, "field 'typeSpinner'");
    target.typeImageButton = finder.castView((View) finder.findRequiredView(source, R.id.ibtn_type, "field 'typeImageButton'"), R.id.ibtn_type, "field 'typeImageButton'");
    target.roleBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_role, "field 'roleBorderLayout'"), R.id.lly_role, "field 'roleBorderLayout'");
    target.roleSpinner = finder.castView((View) finder.findRequiredView(source, R.id.spn_role, "field 'roleSpinner'"), R.id.spn_role, "field 'roleSpinner'");
    target.roleImageButton = finder.castView((View) finder.findRequiredView(source, R.id.ibtn_role, "field 'roleImageButton'"), R.id.ibtn_role, "field 'roleImageButton'");
    target.introductionTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_introduction, "field 'introductionTextView'"), R.id.tv_introduction, "field 'introductionTextView'");
    target.edtIntroduction = finder.castView((View) finder.findRequiredView(source, R.id.edt_introduction, "field 'edtIntroduction'"), R.id.edt_introduction, "field 'edtIntroduction'");
    target.startTimeBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_start_time, "field 'startTimeBorderLayout'"), R.id.lly_start_time, "field 'startTimeBorderLayout'");
    target.startTimeMarkTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_start_time_mark, "field 'startTimeMarkTextView'"), R.id.tv_start_time_mark, "field 'startTimeMarkTextView'");
    target.startTimeTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_start_time, "field 'startTimeTextView'"), R.id.tv_start_time, "field 'startTimeTextView'");
    target.stopTimeBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_stop_time, "field 'stopTimeBorderLayout'"), R.id.lly_stop_time, "field 'stopTimeBorderLayout'");
    target.stopTimeMarkTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_stop_time_mark, "field 'stopTimeMarkTextView'"), R.id.tv_stop_time_mark, "field 'stopTimeMarkTextView'");
    target.stopTimeTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_stop_time, "field 'stopTimeTextView'"), R.id.tv_stop_time, "field 'stopTimeTextView'");
    target.finishTimeBorderLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_finish_time, "field 'finishTimeBorderLayout'"), R.id.lly_finish_time, "field 'finishTimeBorderLayout'");
    target.finishTimeTextView = finder.castView((View) finder.findRequiredView(source, R.id.tv_finish_time, "field 'finishTimeTextView'"), R.id.tv_finish_time, "field 'finishTimeTextView'");
    // attachmentGridView and awardFixedListView are cast to the widget classes declared on the
    // activity, so if the layout uses another class for these ids, this cast is where the failure
    // appears.
    target.attachmentGridView = finder.castView((View) finder.findRequiredView(source, R.id.all_attachment, "field 'attachmentGridView'"), R.id.all_attachment, "field 'attachmentGridView'");
    target.awardFixedListView = finder.castView((View) finder.findRequiredView(source, R.id.all_award, "field 'awardFixedListView'"), R.id.all_award, "field 'awardFixedListView'");
    target.awardEmpty = finder.findRequiredView(source, R.id.tv_award_empty, "field 'awardEmpty'");
    // llyAddAward is cast to BorderLayout, which lets the activity call setBorder on it.
    target.llyAddAward = finder.castView((View) finder.findRequiredView(source, R.id.lly_add_award, "field 'llyAddAward'"), R.id.lly_add_award, "field 'llyAddAward'");
  }

  /**
   * Clears every field set in bind, in the same order; after this the activity sees null in each
   * of them, so code that touches these views must not run after unbinding.
   */
  @Override
  public void unbind(EditProductionActivity target) {
    target.llyRoot = null;
    target.titleTextView = null;
    target.leftImageButton = null;
    target.leftButton = null;
    target.rightButton = null;
    target.nameBorderLayout = null;
    target.nameTextView = null;
    target.nameEditText = null;
    target.developerBorderLayout = null;
    target.developerEditText = null;
    target.addressBorderLayout = null;
    target.addressEditText = null;
    target.areaBorderLayout = null;
    target.areaEditText = null;
    target.typeBorderLayout = null;
    target.typeSpinner = null;
    target.typeImageButton = null;
    target.roleBorderLayout = null;
    target.roleSpinner = null;
    target.roleImageButton = null;
    target.introductionTextView = null;
    target.edtIntroduction = null;
    target.startTimeBorderLayout = null;
    target.startTimeMarkTextView = null;
    target.startTimeTextView = null;
    target.stopTimeBorderLayout = null;
    target.stopTimeMarkTextView = null;
    target.stopTimeTextView = null;
    target.finishTimeBorderLayout = null;
    target.finishTimeTextView = null;
    target.attachmentGridView = null;
    target.awardFixedListView = null;
    target.awardEmpty = null;
    target.llyAddAward = null;
  }
}
