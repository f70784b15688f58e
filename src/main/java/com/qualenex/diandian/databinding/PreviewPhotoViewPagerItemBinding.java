/*
 * Exposes a FrameLayout as the root of a view binding, and getRoot returns rootView unless
 * PatchProxy answers first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoViewPagerItemBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // A PatchProxy result with isSupported set is cast to FrameLayout and returned; otherwise
      // rootView is returned.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoViewPagerItemBinding.class, 87557);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
