/*
 * Fills the seven view fields of MessageViewHolder from a layout and clears them again. bind finds
 * each view in source by id and casts it to the field's type, leaving vTotal a plain View; unbind
 * nulls all seven. ButterKnife.bind in the holder's constructor reaches bind before the
 * constructor attaches click listeners.
 */
package com.bellerio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MessageViewHolder$$ViewBinder<T extends MessageViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, if the layout lacks the id, so all seven
    // views must be present.
    view = finder.findRequiredView(source, 2131624865, "field 'vTotal'");
    target.vTotal = view;
    view = finder.findRequiredView(source, 2131624867, "field 'tvBody'");
    target.tvBody = finder.castView(view, 2131624867, "field 'tvBody'");
    view = finder.findRequiredView(source, 2131624868, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131624868, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131624866, "field 'ivIcon'");
    target.ivIcon = finder.castView(view, 2131624866, "field 'ivIcon'");
    view = finder.findRequiredView(source, 2131624869, "field 'btnAccept'");
    target.btnAccept = finder.castView(view, 2131624869, "field 'btnAccept'");
    view = finder.findRequiredView(source, 2131624870, "field 'btnRefuse'");
    target.btnRefuse = finder.castView(view, 2131624870, "field 'btnRefuse'");
    view = finder.findRequiredView(source, 2131624871, "field 'tvResult'");
    target.tvResult = finder.castView(view, 2131624871, "field 'tvResult'");
  }

  /**
   * Clearing every field releases the holder's hold on its views.
   */
  @Override public void unbind(T target) {
    target.vTotal = null;
    target.tvBody = null;
    target.tvTime = null;
    target.ivIcon = null;
    target.btnAccept = null;
    target.btnRefuse = null;
    target.tvResult = null;
  }
}
