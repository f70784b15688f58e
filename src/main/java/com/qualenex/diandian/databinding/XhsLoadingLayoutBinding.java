/*
 * Exposes a loading layout's root through ViewBinding. getRoot() returns whatever was last
 * assigned to the public, mutable rootView field, which nothing in this class sets, unless
 * PatchProxy supplies a result first.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XhsLoadingLayoutBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, XhsLoadingLayoutBinding.class, 88047);if (__patchResult.isSupported){return (View) __patchResult.result;} {
      return rootView;
    }
  }
}
