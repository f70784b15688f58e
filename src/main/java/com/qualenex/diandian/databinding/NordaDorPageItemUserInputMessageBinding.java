/*
 * Returns a FrameLayout, kept in the public rootFrame field, as the root view that ViewBinding
 * requires.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageItemUserInputMessageBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootFrame;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // A supported proxy result is cast to FrameLayout and returned in place of rootFrame;
    // otherwise the field itself is returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageItemUserInputMessageBinding.class, 87636);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    } else {
      return this.rootFrame;
    }
  }
}
