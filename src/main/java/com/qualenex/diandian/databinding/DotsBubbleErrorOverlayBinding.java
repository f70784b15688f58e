/*
 * Wraps a LinearLayout as a view binding root, and getRoot returns the public rootLayout field
 * unless a proxy answers first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsBubbleErrorOverlayBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // A supported result is cast to LinearLayout, so the proxy must return that type or the cast
    // fails.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsBubbleErrorOverlayBinding.class, 87935);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootLayout;
  }
}
