/*
 * ButterKnife binder for DateTimePickerFragment. bind finds each of the fragment's fourteen @Bind
 * views in source by id and stores it in the matching field, cast to that field's type. unbind
 * sets the same fourteen fields back to null. ButterKnife.bind in the fragment's onCreateView runs
 * bind, so the fields can be used only after that call.
 */
package com.bellerio.widget;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class DateTimePickerFragment$$ViewBinder implements ViewBinder<DateTimePickerFragment> {
    /**
     * Each field takes two calls that use the same id: findRequiredView, then castView. A new
     * bound field needs both calls, with a matching id and description.
     */
    @Override public void bind(Finder finder, final DateTimePickerFragment target, Object source) {
        View view;
        // findRequiredView throws when source has no view with this id, and the quoted description
        // appears in the error message, so every one of these views must exist in the layout.
        // castView uses the same description if the view has the wrong type.
        view = finder.findRequiredView(source, 2131624652, "field 'okButton'");
        target.okButton = finder.castView(view, 2131624652, "field 'okButton'");
        view = finder.findRequiredView(source, 2131624639, "field 'cancelImageButton'");
        target.cancelImageButton = finder.castView(view, 2131624639, "field 'cancelImageButton'");
        view = finder.findRequiredView(source, 2131624638, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, 2131624638, "field 'titleTextView'");
        view = finder.findRequiredView(source, 2131624650, "field 'messageLinearLayout'");
        target.messageLinearLayout = finder.castView(view, 2131624650, "field 'messageLinearLayout'");
        view = finder.findRequiredView(source, 2131624651, "field 'messageTextView'");
        target.messageTextView = finder.castView(view, 2131624651, "field 'messageTextView'");
        view = finder.findRequiredView(source, 2131624641, "field 'yearListView'");
        target.yearListView = finder.castView(view, 2131624641, "field 'yearListView'");
        view = finder.findRequiredView(source, 2131624642, "field 'monthRelativeLayout'");
        target.monthRelativeLayout = finder.castView(view, 2131624642, "field 'monthRelativeLayout'");
        view = finder.findRequiredView(source, 2131624643, "field 'monthListView'");
        target.monthListView = finder.castView(view, 2131624643, "field 'monthListView'");
        view = finder.findRequiredView(source, 2131624644, "field 'dayRelativeLayout'");
        target.dayRelativeLayout = finder.castView(view, 2131624644, "field 'dayRelativeLayout'");
        view = finder.findRequiredView(source, 2131624645, "field 'dayListView'");
        target.dayListView = finder.castView(view, 2131624645, "field 'dayListView'");
        view = finder.findRequiredView(source, 2131624646, "field 'hourRelativeLayout'");
        target.hourRelativeLayout = finder.castView(view, 2131624646, "field 'hourRelativeLayout'");
        view = finder.findRequiredView(source, 2131624647, "field 'hourListView'");
        target.hourListView = finder.castView(view, 2131624647, "field 'hourListView'");
        view = finder.findRequiredView(source, 2131624648, "field 'minuteRelativeLayout'");
        target.minuteRelativeLayout = finder.castView(view, 2131624648, "field 'minuteRelativeLayout'");
        view = finder.findRequiredView(source, 2131624649, "field 'minuteListView'");
        target.minuteListView = finder.castView(view, 2131624649, "field 'minuteListView'");
    }

    /**
     * Drops every reference that bind set, so the fragment no longer holds these views; code that
     * reads the fields afterwards sees null.
     */
    @Override public void unbind(DateTimePickerFragment target) {
        target.okButton = null;
        target.cancelImageButton = null;
        target.titleTextView = null;
        target.messageLinearLayout = null;
        target.messageTextView = null;
        target.yearListView = null;
        target.monthRelativeLayout = null;
        target.monthListView = null;
        target.dayRelativeLayout = null;
        target.dayListView = null;
        target.hourRelativeLayout = null;
        target.hourListView = null;
        target.minuteRelativeLayout = null;
        target.minuteListView = null;
    }
}
