/*
 * Presents a LinearLayout root for a view binding, and getRoot returns rootView unless PatchProxy
 * supplies a result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PreviewPhotoSelectBottomBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // When the proxy result reports isSupported, that value, cast to LinearLayout, is returned
      // instead of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PreviewPhotoSelectBottomBinding.class, 87255);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
