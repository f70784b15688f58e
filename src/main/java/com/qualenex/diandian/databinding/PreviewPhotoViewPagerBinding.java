/*
 * Presents a FrameLayout as a binding root, and getRoot returns rootView unless PatchProxy
 * supplies a result.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoViewPagerBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // When the proxy reports isSupported, its result is cast to FrameLayout and returned, and
      // rootView is skipped.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoViewPagerBinding.class, 88133);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
