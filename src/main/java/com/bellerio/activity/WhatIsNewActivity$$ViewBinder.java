/*
 * Sets WhatIsNewActivity's title bar and list fields from a layout source in bind, casting each to
 * its field type, and nulls both again in unbind.
 */
package com.bellerio.activity;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class WhatIsNewActivity$$ViewBinder implements ViewBinder<WhatIsNewActivity> {
  @Override public void bind(Finder finder, final WhatIsNewActivity target, Object source) {
    target.titleBar = finder.castView(finder.findRequiredView(source, 2131624529, "field 'titleBar'"), 2131624529, "field 'titleBar'");
    target.listView = finder.castView(finder.findRequiredView(source, 2131624530, "field 'listView'"), 2131624530, "field 'listView'");
  }

  @Override public void unbind(WhatIsNewActivity target) {
    target.titleBar = null;
    target.listView = null;
  }
}
