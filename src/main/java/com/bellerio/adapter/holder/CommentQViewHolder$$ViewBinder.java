/*
 * Fills the nine view fields of CommentQViewHolder from a layout and clears them again. bind looks
 * up each view in source by id and casts it to the field's type, except vRoot and vLine, which
 * stay plain View. unbind nulls all nine so the holder stops pinning them. ButterKnife.bind in the
 * holder's constructor reaches bind, so the fields are set before that constructor styles them and
 * attaches listeners.
 */
package com.bellerio.adapter.holder;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CommentQViewHolder$$ViewBinder<T extends CommentQViewHolder> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the layout lacks that id, so every
    // one of these views must exist.
    view = finder.findRequiredView(source, 2131624538, "field 'vRoot'");
    target.vRoot = view;
    view = finder.findRequiredView(source, 2131624539, "field 'userImageView'");
    target.userImageView = finder.castView(view, 2131624539, "field 'userImageView'");
    view = finder.findRequiredView(source, 2131624540, "field 'userTextView'");
    target.userTextView = finder.castView(view, 2131624540, "field 'userTextView'");
    view = finder.findRequiredView(source, 2131624541, "field 'tvTime'");
    target.tvTime = finder.castView(view, 2131624541, "field 'tvTime'");
    view = finder.findRequiredView(source, 2131624542, "field 'tvContent'");
    target.tvContent = finder.castView(view, 2131624542, "field 'tvContent'");
    view = finder.findRequiredView(source, 2131624544, "field 'tvReply'");
    target.tvReply = finder.castView(view, 2131624544, "field 'tvReply'");
    view = finder.findRequiredView(source, 2131624545, "field 'tvDelete'");
    target.tvDelete = finder.castView(view, 2131624545, "field 'tvDelete'");
    // btnMore is cast to ImageButton, the only field here not typed as a TextView, ImageView or
    // plain View.
    view = finder.findRequiredView(source, 2131624546, "field 'btnMore'");
    target.btnMore = finder.castView(view, 2131624546, "field 'btnMore'");
    view = finder.findRequiredView(source, 2131624547, "field 'vLine'");
    target.vLine = view;
  }

  @Override public void unbind(T target) {
    target.vRoot = null;
    target.userImageView = null;
    target.userTextView = null;
    target.tvTime = null;
    target.tvContent = null;
    target.tvReply = null;
    target.tvDelete = null;
    target.btnMore = null;
    target.vLine = null;
  }
}
