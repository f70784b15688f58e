/*
 * Exposes a LinearLayout root through getRoot, which consults PatchProxy with itself, its class
 * and a fixed number first and returns rootView only when isSupported is false.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SelectNotePageBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, SelectNotePageBinding.class, 88623);
    if (proxyResult.isSupported) return (LinearLayout) proxyResult.result;
    return rootView;
  }
}
