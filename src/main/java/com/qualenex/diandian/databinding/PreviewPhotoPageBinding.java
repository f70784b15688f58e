/*
 * Serves a FrameLayout as a binding root, and getRoot hands back rootView unless PatchProxy steps
 * in.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoPageBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // If the proxy reports isSupported, its result, cast to FrameLayout, is returned and
      // rootView is not read.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoPageBinding.class, 87922);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
