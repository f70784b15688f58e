/*
 * Holds a root ConstraintLayout and returns it from getRoot, unless PatchProxy reports
 * isSupported, in which case the proxy's result is returned instead.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityShareBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootLayout;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityShareBinding.class, 88143);
    if(proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootLayout;
  }
}
