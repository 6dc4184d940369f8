/*
 * Binds the eight views of CommentActivity for ButterKnife and clears them again. bind looks up
 * each required view in source, casts it and stores it in the matching package-visible field of
 * the target. unbind sets the same eight fields back to null. Each description string names the
 * field, so a lookup failure can say which field it was for.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class CommentActivity$$ViewBinder implements ViewBinder<CommentActivity> {
    @Override
    public void bind(final Finder finder, final CommentActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, 2131624088, "field 'llyRoot'");
        target.llyRoot = finder.castView(view, 2131624088, "field 'llyRoot'");
        view = finder.findRequiredView(source, 2131624090, "field 'btnClose'");
        target.btnClose = finder.castView(view, 2131624090, "field 'btnClose'");
        view = finder.findRequiredView(source, 2131624092, "field 'tvTask'");
        target.tvTask = finder.castView(view, 2131624092, "field 'tvTask'");
        view = finder.findRequiredView(source, 2131624093, "field 'tvCommentAdd'");
        target.tvCommentAdd = finder.castView(view, 2131624093, "field 'tvCommentAdd'");
        view = finder.findRequiredView(source, 2131624094, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, 2131624094, "field 'recyclerView'");
        view = finder.findRequiredView(source, 2131624095, "field 'llyReply'");
        target.llyReply = finder.castView(view, 2131624095, "field 'llyReply'");
        view = finder.findRequiredView(source, 2131624096, "field 'edtContent'");
        target.edtContent = finder.castView(view, 2131624096, "field 'edtContent'");
        view = finder.findRequiredView(source, 2131624097, "field 'btnSend'");
        target.btnSend = finder.castView(view, 2131624097, "field 'btnSend'");
    }

    @Override
    public void unbind(CommentActivity target) {
        target.llyRoot = null;
        target.btnClose = null;
        target.tvTask = null;
        target.tvCommentAdd = null;
        target.recyclerView = null;
        target.llyReply = null;
        target.edtContent = null;
        target.btnSend = null;
    }
}
