/*
 * Exposes a LinearLayout root through the ViewBinding contract; getRoot returns the proxy's result
 * when PatchProxy handles the call, and otherwise the public, non-final rootView field as it
 * currently stands.
 */
package com.lorvodex.dots.component.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitDiscoverBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitDiscoverBinding.class, 100108);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }
}
