/*
 * Connects SettingActivity's seven view fields to the views found in a layout source and clears
 * them again. bind looks up each view as required through the Finder, passing the field name for
 * error text, and casts it to the field's declared type. unbind sets the same fields back to null,
 * so it should run only after bind.
 */
package com.bellerio.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class SettingActivity$$ViewBinder implements ViewBinder<SettingActivity> {
  @Override public void bind(Finder finder, final SettingActivity target, Object source) {
    target.titleBar = finder.castView(finder.findRequiredView(source, 2131624506, "field 'titleBar'"), 2131624506, "field 'titleBar'");
    // llyAbout is declared as a plain View, so no cast is needed, unlike the other fields.
    target.llyAbout = finder.findRequiredView(source, 2131624512, "field 'llyAbout'");
    target.llyEmail = finder.castView(finder.findRequiredView(source, 2131624507, "field 'llyEmail'"), 2131624507, "field 'llyEmail'");
    target.llyNotice = finder.castView(finder.findRequiredView(source, 2131624509, "field 'llyNotice'"), 2131624509, "field 'llyNotice'");
    target.swcEmail = finder.castView(finder.findRequiredView(source, 2131624508, "field 'swcEmail'"), 2131624508, "field 'swcEmail'");
    target.swcNotice = finder.castView(finder.findRequiredView(source, 2131624510, "field 'swcNotice'"), 2131624510, "field 'swcNotice'");
    target.tvNotice = finder.castView(finder.findRequiredView(source, 2131624511, "field 'tvNotice'"), 2131624511, "field 'tvNotice'");
  }

  /**
   * Drops every view reference set in bind, so the activity no longer holds views from that
   * layout.
   */
  @Override public void unbind(SettingActivity target) {
    target.titleBar = null;
    target.llyAbout = null;
    target.llyEmail = null;
    target.llyNotice = null;
    target.swcEmail = null;
    target.swcNotice = null;
    target.tvNotice = null;
  }
}
