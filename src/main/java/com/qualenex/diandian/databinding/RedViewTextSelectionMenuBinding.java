/*
 * Serves a LinearLayout as the root of a view binding, and getRoot yields rootView unless
 * PatchProxy steps in.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RedViewTextSelectionMenuBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // When isSupported is set, the proxy's result is cast to LinearLayout and returned instead of
    // rootView.
    PatchProxyResult proxy = PatchProxy.proxy0Para( this, RedViewTextSelectionMenuBinding.class ,88434);

    if (proxy.isSupported){
      return  (LinearLayout) proxy.result;
    }

    return rootView;
  }
}
