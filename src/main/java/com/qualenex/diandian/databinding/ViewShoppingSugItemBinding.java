/*
 * Exposes a RoundConstraintLayout as the root of a view binding, with no lookup or inflate logic
 * of its own.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ViewShoppingSugItemBinding implements ViewBinding {
  @NonNull
  public RoundConstraintLayout rootView;

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewShoppingSugItemBinding.class, 88521);
    if (proxyResult.isSupported) {
      return (RoundConstraintLayout) proxyResult.result;
    }
    // Returns whatever was last stored in the public, non-final rootView field, so the result
    // follows any reassignment by outside code.
    return this.rootView;
  }
}
