/*
 * Binds the fifteen view fields of EditUserActivity from a source view tree and sets every one
 * back to null on unbind. Each lookup uses findRequiredView, so a missing view fails the bind
 * instead of leaving a field null. Fields typed as a View subclass also go through castView, which
 * reports the field description when the found view has the wrong type.
 */
package com.bellerio.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bellerio.widget.layout.BorderLayout;
import com.bellerio.widget.layout.FlowLayout;
import com.bellerio.widget.titlebar.TitleBarEdit;

public class EditUserActivity$$ViewBinder
  implements ButterKnife.ViewBinder<EditUserActivity>
{
  /**
   * Called from ButterKnife.bind in the activity's onCreate, before any of these fields are read
   * there.
   */
  public void bind(ButterKnife.Finder finder, EditUserActivity target, Object source)
  {
    // rootView and skillBorderLayout are declared as plain View, so they are assigned without
    // castView.
    target.rootView = ((View)finder.findRequiredView(source, 2131624269, "field 'rootView'"));
    target.titleBar = ((TitleBarEdit)finder.castView((View)finder.findRequiredView(source, 2131624268, "field 'titleBar'"), 2131624268, "field 'titleBar'"));
    target.ivAvatar = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131624271, "field 'ivAvatar'"), 2131624271, "field 'ivAvatar'"));
    target.btnAvatar = ((ImageView)finder.castView((View)finder.findRequiredView(source, 2131624272, "field 'btnAvatar'"), 2131624272, "field 'btnAvatar'"));
    target.nameBorderLayout = ((BorderLayout)finder.castView((View)finder.findRequiredView(source, 2131624273, "field 'nameBorderLayout'"), 2131624273, "field 'nameBorderLayout'"));
    target.nameTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624274, "field 'nameTextView'"), 2131624274, "field 'nameTextView'"));
    target.roleBorderLayout = ((BorderLayout)finder.castView((View)finder.findRequiredView(source, 2131624275, "field 'roleBorderLayout'"), 2131624275, "field 'roleBorderLayout'"));
    target.roleTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624276, "field 'roleTextView'"), 2131624276, "field 'roleTextView'"));
    target.introductionBorderLayout = ((BorderLayout)finder.castView((View)finder.findRequiredView(source, 2131624277, "field 'introductionBorderLayout'"), 2131624277, "field 'introductionBorderLayout'"));
    target.introductionTextView = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624278, "field 'introductionTextView'"), 2131624278, "field 'introductionTextView'"));
    // flySkill is the container that renderSkills fills with one inflated tag view per skill.
    target.flySkill = ((FlowLayout)finder.castView((View)finder.findRequiredView(source, 2131624280, "field 'flySkill'"), 2131624280, "field 'flySkill'"));
    target.skillBorderLayout = ((View)finder.findRequiredView(source, 2131624279, "field 'skillBorderLayout'"));
    target.addressBorderLayout = ((BorderLayout)finder.castView((View)finder.findRequiredView(source, 2131624281, "field 'addressBorderLayout'"), 2131624281, "field 'addressBorderLayout'"));
    target.tvAddress = ((TextView)finder.castView((View)finder.findRequiredView(source, 2131624282, "field 'tvAddress'"), 2131624282, "field 'tvAddress'"));
    target.productionBorderLayout = ((BorderLayout)finder.castView((View)finder.findRequiredView(source, 2131624283, "field 'productionBorderLayout'"), 2131624283, "field 'productionBorderLayout'"));
  }

  /**
   * Nulls exactly the fields set in bind, so the activity holds no views after unbinding.
   */
  public void unbind(EditUserActivity target)
  {
    target.rootView = null;
    target.titleBar = null;
    target.ivAvatar = null;
    target.btnAvatar = null;
    target.nameBorderLayout = null;
    target.nameTextView = null;
    target.roleBorderLayout = null;
    target.roleTextView = null;
    target.introductionBorderLayout = null;
    target.introductionTextView = null;
    target.flySkill = null;
    target.skillBorderLayout = null;
    target.addressBorderLayout = null;
    target.tvAddress = null;
    target.productionBorderLayout = null;
  }
}
