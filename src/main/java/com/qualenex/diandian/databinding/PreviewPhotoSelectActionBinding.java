/*
 * Exposes a FrameLayout as the root of a view binding, and getRoot returns rootView unless
 * PatchProxy takes over.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoSelectActionBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // PatchProxy is asked first; a supported result is cast to FrameLayout and returned in place
      // of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoSelectActionBinding.class, 88276);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
