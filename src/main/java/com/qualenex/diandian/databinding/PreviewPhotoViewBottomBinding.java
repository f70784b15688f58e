/*
 * Holds a FrameLayout root for a view binding, and getRoot hands it back unless PatchProxy takes
 * over.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoViewBottomBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // PatchProxy is consulted first; a supported result is cast to FrameLayout and returned
      // instead of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoViewBottomBinding.class, 88179);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
