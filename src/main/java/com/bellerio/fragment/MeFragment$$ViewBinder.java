/*
 * Connects MeFragment's annotated fields to the views of an inflated layout, and later releases
 * them. bind looks up each id in the given source, assigns the plain View fields directly, and
 * casts the image, text and radio button fields to their declared types. unbind clears the same
 * fourteen fields. bind must run after the layout is inflated and before any field is read, and
 * after unbind every field is null, so code that touches the views afterwards has to check for
 * null first.
 */
package com.bellerio.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

public class MeFragment$$ViewBinder implements ButterKnife.ViewBinder<MeFragment> {
    @Override
    public void bind(ButterKnife.Finder finder, final MeFragment target, Object source) {
        // Each lookup is required: if an id is missing from the layout, ButterKnife fails with the
        // quoted field description instead of leaving the field null. So the layout must contain
        // every one of these ids.
        View view;
        view = finder.findRequiredView(source, R.id.headerLinearLayout, "field 'headerLinearLayout'");
        target.headerLinearLayout = view;
        view = finder.findRequiredView(source, R.id.iconImageview, "field 'iconImageView'");
        // castView converts the found View to the field's declared type. A view of another type
        // fails here, with the same description, rather than later as a bare ClassCastException
        // somewhere in the fragment.
        target.iconImageView = finder.castView(view, R.id.iconImageview, "field 'iconImageView'");
        view = finder.findRequiredView(source, R.id.nameTextView, "field 'nameTextView'");
        target.nameTextView = finder.castView(view, R.id.nameTextView, "field 'nameTextView'");
        view = finder.findRequiredView(source, R.id.roleTextView, "field 'roleTextView'");
        target.roleTextView = finder.castView(view, R.id.roleTextView, "field 'roleTextView'");
        view = finder.findRequiredView(source, R.id.addressTextView, "field 'addressTextView'");
        target.addressTextView = finder.castView(view, R.id.addressTextView, "field 'addressTextView'");
        view = finder.findRequiredView(source, R.id.lineView, "field 'lineView'");
        target.lineView = view;
        view = finder.findRequiredView(source, R.id.informationRelativeLayout, "field 'informationRelativeLayout'");
        target.informationRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.noticeRelativeLayout, "field 'noticeRelativeLayout'");
        target.noticeRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.redDotView, "field 'redDotView'");
        target.redDotView = view;
        view = finder.findRequiredView(source, R.id.accountRelativeLayout, "field 'accountRelativeLayout'");
        target.accountRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.settingRelativeLayout, "field 'settingRelativeLayout'");
        target.settingRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.helpRelativeLayout, "field 'helpRelativeLayout'");
        target.helpRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.switchRelativeLayout, "field 'switchRelativeLayout'");
        target.switchRelativeLayout = view;
        view = finder.findRequiredView(source, R.id.switchRadioButton, "field 'switchRadioButton'");
        target.switchRadioButton = finder.castView(view, R.id.switchRadioButton, "field 'switchRadioButton'");
    }

    /**
     * Called when the fragment's views are released; it is the counterpart of bind for the same
     * target.
     */
    @Override
    public void unbind(MeFragment target) {
        // Dropping the references lets the view tree be collected while the fragment object lives
        // on. MeFragment.updateRedDot checks these fields for null, so it skips its work once this
        // has run.
        target.headerLinearLayout = null;
        target.iconImageView = null;
        target.nameTextView = null;
        target.roleTextView = null;
        target.addressTextView = null;
        target.lineView = null;
        target.informationRelativeLayout = null;
        target.noticeRelativeLayout = null;
        target.redDotView = null;
        target.accountRelativeLayout = null;
        target.settingRelativeLayout = null;
        target.helpRelativeLayout = null;
        target.switchRelativeLayout = null;
        target.switchRadioButton = null;
    }
}
