/*
 * Presents a LinearLayout as the root of a view binding, and getRoot returns rootView unless
 * PatchProxy answers first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SelectNoteBottomConfirmBarBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // If the proxy result reports isSupported, that value is cast to LinearLayout and returned,
      // and rootView is not read.
      PatchProxyResult proxy = PatchProxy.proxy0Para( this, SelectNoteBottomConfirmBarBinding.class ,88406);

      if (proxy.isSupported){
          return  (LinearLayout) proxy.result;
      }

    return rootView;
  }
}
