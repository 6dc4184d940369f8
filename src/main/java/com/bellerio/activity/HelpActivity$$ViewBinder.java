/*
 * Binds the help screen's title bar and its seven tappable rows to HelpActivity's fields by
 * resource id, casting each view to the field's type; unbind sets all eight fields back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.bellerio.R;

public class HelpActivity$$ViewBinder implements ViewBinder<HelpActivity> {

    /**
     * Each lookup is required, so a layout lacking any of these ids makes bind throw instead of
     * leaving a field null; the description string names the field in that error.
     */
    public void bind(final Finder finder, final HelpActivity target, Object source) {
        target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'"), R.id.titlebar, "field 'titleBar'");
        target.llyHowTo = finder.castView((View) finder.findRequiredView(source, R.id.lly_how_to, "field 'llyHowTo'"), R.id.lly_how_to, "field 'llyHowTo'");
        target.llyProblems = finder.castView((View) finder.findRequiredView(source, R.id.lly_problems, "field 'llyProblems'"), R.id.lly_problems, "field 'llyProblems'");
        target.whatIsNewLinearLayout = finder.castView((View) finder.findRequiredView(source, R.id.lly_what_is_new, "field 'whatIsNewLinearLayout'"), R.id.lly_what_is_new, "field 'whatIsNewLinearLayout'");
        target.llyTerms = finder.castView((View) finder.findRequiredView(source, R.id.lly_terms, "field 'llyTerms'"), R.id.lly_terms, "field 'llyTerms'");
        target.llyPrivacy = finder.castView((View) finder.findRequiredView(source, R.id.lly_privacy, "field 'llyPrivacy'"), R.id.lly_privacy, "field 'llyPrivacy'");
        target.llyFeedback = finder.castView((View) finder.findRequiredView(source, R.id.lly_feedback, "field 'llyFeedback'"), R.id.lly_feedback, "field 'llyFeedback'");
        target.llyContact = finder.castView((View) finder.findRequiredView(source, R.id.lly_contact, "field 'llyContact'"), R.id.lly_contact, "field 'llyContact'");
    }

    /**
     * After this runs, the activity holds no view references, so code called later must not use
     * these fields.
     */
    public void unbind(HelpActivity target) {
        target.titleBar = null;
        target.llyHowTo = null;
        target.llyProblems = null;
        target.whatIsNewLinearLayout = null;
        target.llyTerms = null;
        target.llyPrivacy = null;
        target.llyFeedback = null;
        target.llyContact = null;
    }

}
