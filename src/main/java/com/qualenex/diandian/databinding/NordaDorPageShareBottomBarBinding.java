/*
 * Binding for the share bottom bar layout that exposes only a FrameLayout root. getRoot first
 * hands the call to PatchProxy and returns the rootView field only when the proxy reports no
 * supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 这里负责的是分享的底部栏布局
 */
public class NordaDorPageShareBottomBarBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // When isSupported is true, the proxy's result is cast and returned in place of rootView, and
    // the field is never read.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageShareBottomBarBinding.class, 88007);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }
}
