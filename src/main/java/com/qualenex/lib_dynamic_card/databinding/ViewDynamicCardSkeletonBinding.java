/*
 * Wraps the skeleton card layout's root FrameLayout for ViewBinding; getRoot first asks PatchProxy
 * and returns its result when isSupported is true, else returns whatever rootLayout currently
 * holds.
 */
package com.qualenex.lib_dynamic_card.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewDynamicCardSkeletonBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootLayout;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ViewDynamicCardSkeletonBinding.class, 3521);
   if (proxyResult.isSupported) {
       return (FrameLayout) proxyResult.result;
   }
    return rootLayout;
  }
}
