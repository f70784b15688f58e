/*
 * Exposes the FrameLayout root of a photo item through getRoot, which first defers to PatchProxy.
 * The field is public and not final, so getRoot returns its current value.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPhotoBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPhotoBinding.class, 87700);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }
}
