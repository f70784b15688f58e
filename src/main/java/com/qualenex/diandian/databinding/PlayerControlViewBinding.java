/*
 * Wraps a ConstraintLayout root only. getRoot returns the rootView field, which this class never
 * assigns, unless PatchProxy reports a supported result first.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PlayerControlViewBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, PlayerControlViewBinding.class, 88294);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }
}
