/*
 * Exposes a LinearLayout root for a view binding, and getRoot returns rootView unless PatchProxy
 * answers first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PopupMemoryFeatureMenuBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // A PatchProxy result with isSupported set is cast to LinearLayout and returned instead of
      // rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupMemoryFeatureMenuBinding.class ,87275);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
