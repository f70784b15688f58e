/*
 * Exposes a FrameLayout through ViewBinding's getRoot, returning the root field unless PatchProxy
 * reports a supported result first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogBaseHalfScreenBinding implements ViewBinding {

  @NonNull
  public FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogBaseHalfScreenBinding.class, 87247);
    if (result.isSupported) {
      return (FrameLayout) result.result;
    }
    return root;
  }
}
