/*
 * Exposes a LinearLayout root for a view binding, and getRoot returns rootView unless PatchProxy
 * takes over.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RedViewTextSelectionMenuItemBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // PatchProxy is asked first; a result with isSupported set is cast to LinearLayout and
      // returned in place of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, RedViewTextSelectionMenuItemBinding.class ,88071);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
