/*
 * Copies the member screen's title bar and list from the inflated layout into the activity's
 * fields, and clears both again on unbind.
 */
package com.bellerio.activity;

import butterknife.ButterKnife;

import com.bellerio.R;

public class MemberActivity$$ViewBinder implements ButterKnife.ViewBinder<MemberActivity> {
  @Override public void bind(ButterKnife.Finder finder, MemberActivity target, Object source) {
    // findRequiredView fails, naming the field in its message, when the id is absent.
    target.titleBar = finder.castView(finder.findRequiredView(source, R.id.titlebar, "field 'titleBar'"), R.id.titlebar, "field 'titleBar'");
    target.recyclerView = finder.castView(finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
  }

  @Override public void unbind(MemberActivity target) {
    target.titleBar = null;
    target.recyclerView = null;
  }
}
