/*
 * Exposes a FrameLayout as the root of a view binding, and getRoot returns rootView unless
 * PatchProxy supplies a result first.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PopupCollectSuccessBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // When PatchProxy reports isSupported, its result is cast to FrameLayout and returned in
      // place of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupCollectSuccessBinding.class ,87601);

      if (proxy.isSupported){
          return  (FrameLayout) proxy.result;
      }

    return rootView;
  }
}
