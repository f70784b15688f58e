/*
 * Exposes a FrameLayout root through getRoot, which consults PatchProxy with itself, its class and
 * a fixed number first and returns rootView only when isSupported is false.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SelectNoteLikeTabBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, SelectNoteLikeTabBinding.class, 87890);
    if (proxyResult.isSupported) return (FrameLayout) proxyResult.result;
    return rootView;
  }
}
