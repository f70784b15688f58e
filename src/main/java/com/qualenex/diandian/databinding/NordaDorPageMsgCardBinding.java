/*
 * Keeps a FrameLayout root in the public rootFrame field and supplies it as the ViewBinding root.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageMsgCardBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootFrame;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Only when isSupported is true does the proxy's result win over rootFrame.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageMsgCardBinding.class, 88701);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    } else {
      return this.rootFrame;
    }
  }
}
