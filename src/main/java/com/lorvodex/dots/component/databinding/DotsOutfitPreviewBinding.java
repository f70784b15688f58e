/*
 * Wraps a single LinearLayout root with no child lookups. rootView is public and non-final and
 * never assigned within the class, and getRoot returns its current value unless PatchProxy
 * supplies one.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitPreviewBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitPreviewBinding.class, 100172);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }
}
