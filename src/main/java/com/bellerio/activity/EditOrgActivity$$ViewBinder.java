/*
 * Connects the views of the EditOrgActivity layout to that activity's fields and disconnects them
 * again. bind looks up each view by resource id in source through the ButterKnife Finder, casts it
 * to the declared field type and stores it on the target. unbind sets the same fields back to
 * null. bind must run before the activity touches any of these fields, and after unbind the
 * activity no longer holds the views.
 */
package com.bellerio.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

/**
 * Implements ButterKnife's ViewBinder for EditOrgActivity; it keeps no state of its own, so one
 * instance can serve any number of targets.
 */
public class EditOrgActivity$$ViewBinder implements ViewBinder<com.bellerio.activity.EditOrgActivity> {
  /**
   * Every lookup is required: findRequiredView fails with the quoted description in its message
   * when the id is absent from source, and castView fails the same way when the view is not of the
   * field's type, so binding stops at the first such field.
   */
  @Override
  public void bind(final Finder finder, final com.bellerio.activity.EditOrgActivity target, Object source) {
    View view;
    // rootView and serviceBorderLayout are declared as plain View, so their views are stored
    // without a castView step.
    view = finder.findRequiredView(source, 2131624127, "field 'rootView'");
    target.rootView = view;
    view = finder.findRequiredView(source, 2131624125, "field 'titleBar'");
    // castView returns the type that the target field expects, so the assignment needs no explicit
    // cast.
    target.titleBar = finder.castView(view, 2131624125, "field 'titleBar'");
    view = finder.findRequiredView(source, 2131624126, "field 'tipsTextView'");
    target.tipsTextView = finder.castView(view, 2131624126, "field 'tipsTextView'");
    view = finder.findRequiredView(source, 2131624128, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, 2131624128, "field 'ivAvatar'");
    view = finder.findRequiredView(source, 2131624129, "field 'btnAvatar'");
    target.btnAvatar = finder.castView(view, 2131624129, "field 'btnAvatar'");
    view = finder.findRequiredView(source, 2131624130, "field 'nameBorderLayout'");
    target.nameBorderLayout = finder.castView(view, 2131624130, "field 'nameBorderLayout'");
    view = finder.findRequiredView(source, 2131624131, "field 'nameTextView'");
    target.nameTextView = finder.castView(view, 2131624131, "field 'nameTextView'");
    view = finder.findRequiredView(source, 2131624132, "field 'nameImageView'");
    target.nameImageView = finder.castView(view, 2131624132, "field 'nameImageView'");
    view = finder.findRequiredView(source, 2131624133, "field 'introductionBorderLayout'");
    target.introductionBorderLayout = finder.castView(view, 2131624133, "field 'introductionBorderLayout'");
    view = finder.findRequiredView(source, 2131624134, "field 'introductionTextView'");
    target.introductionTextView = finder.castView(view, 2131624134, "field 'introductionTextView'");
    // The lookups are independent of one another, so their order, which does not follow the ids,
    // has no effect on the result.
    view = finder.findRequiredView(source, 2131624136, "field 'flyService'");
    target.flyService = finder.castView(view, 2131624136, "field 'flyService'");
    view = finder.findRequiredView(source, 2131624135, "field 'serviceBorderLayout'");
    target.serviceBorderLayout = view;
    view = finder.findRequiredView(source, 2131624137, "field 'addressBorderLayout'");
    target.addressBorderLayout = finder.castView(view, 2131624137, "field 'addressBorderLayout'");
    view = finder.findRequiredView(source, 2131624138, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, 2131624138, "field 'tvAddress'");
    view = finder.findRequiredView(source, 2131624139, "field 'phoneBorderLayout'");
    target.phoneBorderLayout = finder.castView(view, 2131624139, "field 'phoneBorderLayout'");
    view = finder.findRequiredView(source, 2131624140, "field 'phoneTextView'");
    target.phoneTextView = finder.castView(view, 2131624140, "field 'phoneTextView'");
    view = finder.findRequiredView(source, 2131624141, "field 'weiboBorderLayout'");
    target.weiboBorderLayout = finder.castView(view, 2131624141, "field 'weiboBorderLayout'");
    view = finder.findRequiredView(source, 2131624142, "field 'weiboTextView'");
    target.weiboTextView = finder.castView(view, 2131624142, "field 'weiboTextView'");
    view = finder.findRequiredView(source, 2131624143, "field 'weixinBorderLayout'");
    target.weixinBorderLayout = finder.castView(view, 2131624143, "field 'weixinBorderLayout'");
    view = finder.findRequiredView(source, 2131624144, "field 'weixinTextView'");
    target.weixinTextView = finder.castView(view, 2131624144, "field 'weixinTextView'");
    view = finder.findRequiredView(source, 2131624145, "field 'websiteBorderLayout'");
    target.websiteBorderLayout = finder.castView(view, 2131624145, "field 'websiteBorderLayout'");
    view = finder.findRequiredView(source, 2131624146, "field 'websiteTextView'");
    target.websiteTextView = finder.castView(view, 2131624146, "field 'websiteTextView'");
    view = finder.findRequiredView(source, 2131624148, "field 'awardBorderLayout'");
    target.awardBorderLayout = finder.castView(view, 2131624148, "field 'awardBorderLayout'");
    view = finder.findRequiredView(source, 2131624147, "field 'productionBorderLayout'");
    target.productionBorderLayout = finder.castView(view, 2131624147, "field 'productionBorderLayout'");
  }

  /**
   * Clears every field that bind set, so any later use of them in the activity meets null until
   * bind runs again.
   */
  @Override
  public void unbind(com.bellerio.activity.EditOrgActivity target) {
    target.rootView = null;
    target.titleBar = null;
    target.tipsTextView = null;
    target.ivAvatar = null;
    target.btnAvatar = null;
    target.nameBorderLayout = null;
    target.nameTextView = null;
    target.nameImageView = null;
    target.introductionBorderLayout = null;
    target.introductionTextView = null;
    target.flyService = null;
    target.serviceBorderLayout = null;
    target.addressBorderLayout = null;
    target.tvAddress = null;
    target.phoneBorderLayout = null;
    target.phoneTextView = null;
    target.weiboBorderLayout = null;
    target.weiboTextView = null;
    target.weixinBorderLayout = null;
    target.weixinTextView = null;
    target.websiteBorderLayout = null;
    target.websiteTextView = null;
    target.awardBorderLayout = null;
    target.productionBorderLayout = null;
  }
}
