/*
 * Connects ProductionActivity's title bar, add row, add label, empty-state text and production
 * list to the views with matching ids in the inflated source, and clears them on unbind.
 */
package com.bellerio.activity;

import butterknife.ButterKnife;

import com.bellerio.R;

/**
 * Field binding for ButterKnife.
 */
public class ProductionActivity$$ViewBinder implements ButterKnife.ViewBinder<ProductionActivity> {
  @Override public void bind(ButterKnife.Finder finder, ProductionActivity target, Object source) {
    // Each lookup fails, naming the field in its message, when the id is missing, and castView
    // converts the view to the field's declared type.
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.titlebar_production, "field 'titleBar'"), R.id.titlebar_production, "field 'titleBar'");
    target.llyAdd = finder.castView(finder.findRequiredView(source, R.id.lly_add, "field 'llyAdd'"), R.id.lly_add, "field 'llyAdd'");
    target.tvAdd = finder.castView(finder.findRequiredView(source, R.id.tv_add, "field 'tvAdd'"), R.id.tv_add, "field 'tvAdd'");
    target.tvEmpty = finder.castView(finder.findRequiredView(source, R.id.tv_empty, "field 'tvEmpty'"), R.id.tv_empty, "field 'tvEmpty'");
    target.listView = finder.castView(finder.findRequiredView(source, R.id.lv_production, "field 'listView'"), R.id.lv_production, "field 'listView'");
  }

  @Override public void unbind(ProductionActivity target) {
    target.titleBar = null;
    target.llyAdd = null;
    target.tvAdd = null;
    target.tvEmpty = null;
    target.listView = null;
  }
}
