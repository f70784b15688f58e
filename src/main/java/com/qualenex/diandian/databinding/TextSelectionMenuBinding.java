/*
 * Holds a ConstraintLayout root view; getRoot hands itself, its class and a fixed number to
 * PatchProxy and returns the cast proxy result if isSupported, else the rootView field.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class TextSelectionMenuBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, TextSelectionMenuBinding.class, 88206);
    if (proxyResult.isSupported) return (ConstraintLayout) proxyResult.result;
    return rootView;
  }
}
