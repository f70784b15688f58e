/*
 * Binding for the share long-image layout whose root is a NestedScrollView. getRoot asks
 * PatchProxy first and falls back to the rootView field when the proxy result is not supported.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageShareLongImageBinding implements ViewBinding {
  @NonNull
  public NestedScrollView rootView;

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageShareLongImageBinding.class, 87541);
    // A supported proxy result must itself be a NestedScrollView, or the cast here throws
    // ClassCastException.
    if (proxyResult.isSupported) {
      return (NestedScrollView) proxyResult.result;
    }
    return rootView;
  }
}
