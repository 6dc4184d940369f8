/*
 * Binds the two annotated view fields of EditOrgFieldActivity from a source view tree and sets
 * them back to null on unbind; findRequiredView fails at bind time instead of leaving a field
 * null.
 */
package com.bellerio.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.bellerio.widget.titlebar.TitleBarEdit;

public class EditOrgFieldActivity$$ViewBinder
  implements ButterKnife.ViewBinder<EditOrgFieldActivity>
{
  public void bind(ButterKnife.Finder finder, EditOrgFieldActivity target, Object source)
  {
    target.titleBar = ((TitleBarEdit)finder.castView((View)finder.findRequiredView(source, 2131624150, "field 'titleBar'"), 2131624150, "field 'titleBar'"));
    target.edtData = ((EditText)finder.castView((View)finder.findRequiredView(source, 2131624151, "field 'edtData'"), 2131624151, "field 'edtData'"));
  }

  /**
   * Clears the same two fields that bind sets.
   */
  public void unbind(EditOrgFieldActivity target)
  {
    target.titleBar = null;
    target.edtData = null;
  }
}
