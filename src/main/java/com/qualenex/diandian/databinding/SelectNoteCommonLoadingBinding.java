/*
 * Exposes a LinearLayout root; getRoot asks PatchProxy first with itself, its class and a fixed
 * number and falls back to the rootView field when isSupported is false.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SelectNoteCommonLoadingBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, SelectNoteCommonLoadingBinding.class, 88235);
    if (proxyResult.isSupported) return (LinearLayout) proxyResult.result;
    return rootView;
  }
}
