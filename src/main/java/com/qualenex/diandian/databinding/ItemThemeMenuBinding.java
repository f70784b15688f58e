/*
 * Has only a root: a public, non-final LinearLayout field that callers may assign. getRoot returns
 * it unless PatchProxy first reports a supported replacement result of the same type.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemThemeMenuBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemThemeMenuBinding.class, 87787);
    if (patchProxyResult.isSupported) return (LinearLayout) patchProxyResult.result;
    return rootView;
  }
}
