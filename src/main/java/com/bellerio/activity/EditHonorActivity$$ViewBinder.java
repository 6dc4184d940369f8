/*
 * Copies each view of the honor-editing screen into the matching field of an EditHonorActivity,
 * and clears those fields again. bind looks up every view by its resource id in the given source
 * and casts it to the field's type. unbind sets the same twelve fields back to null. bind has to
 * run before the activity touches any of these fields, which is why its onCreate binds right after
 * setContentView.
 */
package com.bellerio.activity;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellerio.R;
import com.bellerio.widget.gridview.FixedGridView;
import com.bellerio.widget.layout.BorderLayout;

public class EditHonorActivity$$ViewBinder implements ButterKnife.ViewBinder<EditHonorActivity> {

	 public
	 void
	 bind(ButterKnife.Finder finder, EditHonorActivity target, Object source) {
	         // bodyLinearLayout is declared as a plain View, so the found view is stored without a
	         // cast.
	         target.bodyLinearLayout = 
	            finder.findRequiredView(source, R.id.layout_body, "field 'bodyLinearLayout'");
	         // Every field goes through findRequiredView, which fails with an error naming the
	         // field when the id is absent, and then through castView, which fails in the same way
	         // when the view has another type.
	         target.titleTextView = (TextView)finder.castView(
	            finder.findRequiredView(source, R.id.text_title, "field 'titleTextView'")
	         , R.id.text_title, "field 'titleTextView'");
	         target.leftImageButton = (ImageButton)finder.castView(
	            finder.findRequiredView(source, R.id.button_left_image, "field 'leftImageButton'")
	         , R.id.button_left_image, "field 'leftImageButton'");
	         target.leftButton = (Button)finder.castView(
	            finder.findRequiredView(source, R.id.button_left_text, "field 'leftButton'")
	         , R.id.button_left_text, "field 'leftButton'");
	         target.rightButton = (Button)finder.castView(
	            finder.findRequiredView(source, R.id.button_right, "field 'rightButton'")
	         , R.id.button_right, "field 'rightButton'");
	         target.nameBorderLayout = (BorderLayout)finder.castView(
	            finder.findRequiredView(source, R.id.layout_name, "field 'nameBorderLayout'")
	         , R.id.layout_name, "field 'nameBorderLayout'");
	         target.nameEditText = (EditText)finder.castView(
	            finder.findRequiredView(source, R.id.edit_name, "field 'nameEditText'")
	         , R.id.edit_name, "field 'nameEditText'");
	         target.gainTimeTextView = (TextView)finder.castView(
	            finder.findRequiredView(source, R.id.text_gain_time, "field 'gainTimeTextView'")
	         , R.id.text_gain_time, "field 'gainTimeTextView'");
	         target.gainTimeImageButton = (ImageButton)finder.castView(
	            finder.findRequiredView(source, R.id.button_gain_time, "field 'gainTimeImageButton'")
	         , R.id.button_gain_time, "field 'gainTimeImageButton'");
	         target.organizationEditText = (EditText)finder.castView(
	            finder.findRequiredView(source, R.id.edit_organization, "field 'organizationEditText'")
	         , R.id.edit_organization, "field 'organizationEditText'");
	         target.introductionEditText = (EditText)finder.castView(
	            finder.findRequiredView(source, R.id.edit_introduction, "field 'introductionEditText'")
	         , R.id.edit_introduction, "field 'introductionEditText'");
	         // FixedGridView is the app's own grid widget; the cast only succeeds if the layout
	         // declares that class at this id.
	         target.attachmentGridView = (FixedGridView)finder.castView(
	            finder.findRequiredView(source, R.id.grid_view_attachment, "field 'attachmentGridView'")
	         , R.id.grid_view_attachment, "field 'attachmentGridView'");
	 }

	 /**
	  * Nulls the same twelve fields that bind filled, so the activity no longer holds references
	  * to the views after unbinding.
	  */
	 public
	 void
	 unbind(EditHonorActivity target) {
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
	 }

}
