/*
 * Binds HonorActivity's title bar, add row, add label, empty-state text and award list to its
 * fields by resource id, each as a required view cast to the field's type; unbind sets all five
 * back to null.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.bellerio.R;

public class HonorActivity$$ViewBinder implements ViewBinder<HonorActivity> {

    public void bind(final Finder finder, final HonorActivity target, Object source) {
        // This screen's title bar has its own id, titlebar_honor, not the titlebar id the help
        // screen uses.
        target.titleBar = finder.castView((View) finder.findRequiredView(source, R.id.titlebar_honor, "field 'titleBar'"), R.id.titlebar_honor, "field 'titleBar'");
        target.llyAdd = finder.castView((View) finder.findRequiredView(source, R.id.lly_add, "field 'llyAdd'"), R.id.lly_add, "field 'llyAdd'");
        target.tvAdd = finder.castView((View) finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'"), R.id.tv_add, "field 'tvAdd'");
        target.tvEmpty = finder.castView((View) finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
        target.listView = finder.castView((View) finder.findRequiredView(source, R.id.listView, "field 'listView'"), R.id.listView, "field 'listView'");
    }

    public void unbind(HonorActivity target) {
        target.titleBar = null;
        target.llyAdd = null;
        target.tvAdd = null;
        target.tvEmpty = null;
        target.listView = null;
    }

}
