/*
 * Binding for the suggest-word mask layout with only a FrameLayout root. getRoot prefers a
 * supported PatchProxy result and otherwise returns the rootView field.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageSuggestWordMaskBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageSuggestWordMaskBinding.class, 88239);
    // When isSupported is false, execution falls through to the field return below.
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }
}
