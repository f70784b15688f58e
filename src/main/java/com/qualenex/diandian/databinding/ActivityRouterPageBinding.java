/*
 * Exposes a ConstraintLayout root through the ViewBinding interface, with no inflate or bind
 * methods and no child views.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityRouterPageBinding implements ViewBinding {
  /**
   * Not final and set by no constructor here, so getRoot returns whatever was last assigned, and
   * null before any assignment.
   */
  @NonNull public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityRouterPageBinding.class, 87405);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }
}
