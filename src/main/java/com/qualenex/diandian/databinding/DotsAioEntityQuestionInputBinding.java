/*
 * Exposes a FrameLayout as the root view of a view binding, with getRoot returning whatever the
 * public rootLayout field currently holds.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsAioEntityQuestionInputBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootLayout;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // A supported proxy result replaces the normal return.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsAioEntityQuestionInputBinding.class, 87196);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootLayout;
  }
}
