/*
 * Connects EditUserFieldActivity's title bar and text editor to its fields by resource id. bind
 * looks each view up as required and casts it to the field's type, and unbind sets both fields
 * back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.bellerio.R;

public class EditUserFieldActivity$$ViewBinder implements ViewBinder<EditUserFieldActivity> {

    public void bind(final Finder finder, final EditUserFieldActivity target, Object source) {
        target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.titlebar_edit, "field 'titleBar'"), R.id.titlebar_edit, "field 'titleBar'");
        target.edtData = finder.castView((View) finder.findRequiredView(source, R.id.edt_data, "field 'edtData'"), R.id.edt_data, "field 'edtData'");
    }

    public void unbind(EditUserFieldActivity target) {
        target.titleBar = null;
        target.edtData = null;
    }

}
