/*
 * Fills the view fields of CommentAViewHolder from a layout and clears them again.
 * ButterKnife.bind in the holder's constructor reaches bind. bind looks up seven views in source
 * by id and casts each one whose field type is narrower than View. unbind nulls the same seven
 * fields.
 */
package com.bellerio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CommentAViewHolder$$ViewBinder<T extends CommentAViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when source has no view with that id.
    // vRoot and vLine take the plain View, so they need no castView.
    view = finder.findRequiredView(source, 2131624531, "field 'vRoot'");
    target.vRoot = view;
    view = finder.findRequiredView(source, 2131624532, "field 'ivUser'");
    target.ivUser = finder.castView(view, 2131624532, "field 'ivUser'");
    view = finder.findRequiredView(source, 2131624533, "field 'fromUserTextView'");
    target.fromUserTextView = finder.castView(view, 2131624533, "field 'fromUserTextView'");
    view = finder.findRequiredView(source, 2131624534, "field 'toUserTextView'");
    target.toUserTextView = finder.castView(view, 2131624534, "field 'toUserTextView'");
    view = finder.findRequiredView(source, 2131624535, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131624535, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131624536, "field 'tvContent'");
    target.tvContent = finder.castView(view, 2131624536, "field 'tvContent'");
    view = finder.findRequiredView(source, 2131624537, "field 'vLine'");
    target.vLine = view;
  }

  /**
   * Dropping every reference lets the holder stop pinning its views.
   */
  @Override public void unbind(T target) {
    target.vRoot = null;
    target.ivUser = null;
    target.fromUserTextView = null;
    target.toUserTextView = null;
    target.tvTime = null;
    target.tvContent = null;
    target.vLine = null;
  }
}
