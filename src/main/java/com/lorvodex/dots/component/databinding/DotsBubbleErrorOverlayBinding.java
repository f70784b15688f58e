/*
 * View binding for a LinearLayout root kept in the public, mutable rootLayout field; getRoot
 * returns PatchProxy's result when it is supported, else that field, which is null until a caller
 * assigns it.
 */
package com.lorvodex.dots.component.databinding;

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
    PatchProxyResult result = PatchProxy.proxy0Para(this, DotsBubbleErrorOverlayBinding.class, 71811);
    if (result.isSupported) {
      return (LinearLayout) result.result;
    }else {
      return rootLayout;
    }
  }
}
