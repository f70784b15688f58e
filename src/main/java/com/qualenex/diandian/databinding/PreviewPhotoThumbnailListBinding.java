/*
 * Exposes a FrameLayout as a binding root, and getRoot yields rootView unless PatchProxy returns a
 * supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoThumbnailListBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // PatchProxy runs before the field read; a result with isSupported set is cast to
      // FrameLayout and returned.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoThumbnailListBinding.class, 88604);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
