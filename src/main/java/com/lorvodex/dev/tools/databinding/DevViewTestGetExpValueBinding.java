/*
 * Exposes a LinearLayout as a binding's root with no child views and no inflate or bind; getRoot
 * returns rootLayout unless PatchProxy supplies a supported result.
 */
package com.lorvodex.dev.tools.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevViewTestGetExpValueBinding implements ViewBinding {

  /**
   * Not final and not set in this class, so getRoot returns whatever value it holds at the time of
   * the call.
   */
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevViewTestGetExpValueBinding.class, 7105);
     if(proxyResult.isSupported){
          return (LinearLayout) proxyResult.result;
    }
    return rootLayout; 
    }
}
