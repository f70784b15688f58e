/*
 * Serves a LinearLayout as a binding root, and getRoot gives back rootView unless PatchProxy steps
 * in.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PopupSessionMenuBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // If the proxy result reports isSupported, that result, cast to LinearLayout, is returned
      // and rootView is not read.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupSessionMenuBinding.class ,87558);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
