/*
 * Holds a ConstraintLayout as the root of a view binding, and getRoot returns it unless PatchProxy
 * answers first.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoThumbnailItemBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
      // A supported PatchProxy result is cast to ConstraintLayout and returned; otherwise the
      // stored rootView comes back unchanged.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoThumbnailItemBinding.class, 88191);

      if (proxy.isSupported){
          return  (ConstraintLayout) proxy.result;
      }

    return rootView;
  }
}
