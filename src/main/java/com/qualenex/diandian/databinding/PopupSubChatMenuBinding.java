/*
 * Presents a LinearLayout as a binding root, and getRoot yields rootView unless PatchProxy returns
 * a supported result.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class PopupSubChatMenuBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // When isSupported is set, the proxy's result is cast to LinearLayout and returned, and
      // rootView is skipped.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, PopupSubChatMenuBinding.class ,87287);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
