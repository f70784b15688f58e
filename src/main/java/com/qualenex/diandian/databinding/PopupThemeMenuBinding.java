/*
 * Exposes a RoundLinearLayout as the root of a view binding, and getRoot returns rootView unless
 * PatchProxy supplies a result.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundLinearLayout;

public class PopupThemeMenuBinding implements ViewBinding {
  @NonNull
  public RoundLinearLayout rootView;

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
      // PatchProxy runs first; a supported result is cast to RoundLinearLayout and returned in
      // place of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupThemeMenuBinding.class ,87826);

      if (proxy.isSupported){
          return  (RoundLinearLayout) proxy.result;
      }

    return rootView;
  }
}
