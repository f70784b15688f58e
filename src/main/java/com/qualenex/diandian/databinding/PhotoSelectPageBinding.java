/*
 * Wraps a CoordinatorLayout root only. getRoot returns rootCoordinator, which nothing in the class
 * assigns, unless the PatchProxy call reports a supported result to return instead.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PhotoSelectPageBinding implements ViewBinding {
  @NonNull
  public CoordinatorLayout rootCoordinator;

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, PhotoSelectPageBinding.class, 87593);
    if (result.isSupported) {
      return (CoordinatorLayout) result.result;
    }
    return rootCoordinator;
  }
}
