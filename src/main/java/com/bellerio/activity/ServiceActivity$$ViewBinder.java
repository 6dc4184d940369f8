/*
 * Binds the title bar, category list and empty-state text of ServiceActivity's layout into its
 * fields, failing at bind time if any id is missing or has the wrong type. unbind nulls the same
 * three fields.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.bellerio.R;

// Generated code from Butter Knife. Do not modify!
public class ServiceActivity$$ViewBinder implements ButterKnife.ViewBinder<ServiceActivity> {
  @Override public void bind(final ButterKnife.Finder finder, final ServiceActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tb_service, "field 'titleBar'");
    target.titleBar = finder.castView(view, R.id.tb_service, "field 'titleBar'");
    view = finder.findRequiredView(source, R.id.lv_services, "field 'listView'");
    target.listView = finder.castView(view, R.id.lv_services, "field 'listView'");
    view = finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'");
    target.tvEmpty = finder.castView(view, R.id.tv_empty, "field 'tvEmpty'");
  }

  @Override public void unbind(ServiceActivity target) {
    target.titleBar = null;
    target.listView = null;
    target.tvEmpty = null;
  }
}
