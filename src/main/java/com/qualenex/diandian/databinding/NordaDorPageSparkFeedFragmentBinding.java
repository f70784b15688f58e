/*
 * Binding for the spark feed fragment layout that holds only a FrameLayout root. getRoot lets
 * PatchProxy answer first and otherwise returns the rootView field.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageSparkFeedFragmentBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageSparkFeedFragmentBinding.class, 88732);
    // A supported proxy result short-circuits the method before rootView is touched.
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }
}
