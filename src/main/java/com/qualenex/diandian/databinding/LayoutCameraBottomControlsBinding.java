/*
 * Has only a root: a public, non-final FrameLayout field that callers may assign. getRoot returns
 * it unless PatchProxy first reports a supported result, cast to FrameLayout.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutCameraBottomControlsBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  LayoutCameraBottomControlsBinding.class, 88163);
    if (patchProxyResult.isSupported) return (FrameLayout) patchProxyResult.result;
    return rootView;
  }
}
