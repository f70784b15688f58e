/*
 * Exposes a LinearLayout root through a public, non-final field that callers may assign. getRoot
 * returns it unless PatchProxy first reports a supported replacement result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemTaskBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemTaskBinding.class, 87351);
    if (patchProxyResult.isSupported) return (LinearLayout) patchProxyResult.result;
    return rootView;
  }
}
