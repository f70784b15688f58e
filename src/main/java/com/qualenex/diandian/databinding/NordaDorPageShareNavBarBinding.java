/*
 * Binding for the share navigation bar layout, rooted in a ConstraintLayout. getRoot returns the
 * rootView field unless PatchProxy supplies a supported result first.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageShareNavBarBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageShareNavBarBinding.class, 87597);
    // The proxy result replaces the field entirely, so callers may get a view other than rootView.
    if (proxyResult.isSupported) {
      return (ConstraintLayout) proxyResult.result;
    }
    return rootView;
  }
}
