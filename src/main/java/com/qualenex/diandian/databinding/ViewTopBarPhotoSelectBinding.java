/*
 * Exposes a FrameLayout as a view binding root, held in a public reassignable field, with no bind
 * or inflate method.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewTopBarPhotoSelectBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewTopBarPhotoSelectBinding.class, 87967);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    // Returns the field's current value unless PatchProxy supplies a result first.
    return this.rootView;
  }
}
