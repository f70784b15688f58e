/*
 * Exposes a RecyclerView as the root of a binding, with no inflate or bind; getRoot returns the
 * field unless PatchProxy supplies a supported result.
 */
package com.lorvodex.dev.tools.databinding;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DevLukeTabBinding implements ViewBinding {

  /**
   * Public and not final, and nothing in this class assigns it, so getRoot returns whatever value
   * it holds when called.
   */
  @NonNull
  public RecyclerView recyclerView;

  @Override
  @NonNull
  public RecyclerView getRoot() {
    // Robust hot-patch dispatch
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DevLukeTabBinding.class, 7066);
     if(proxyResult.isSupported){
          return (RecyclerView) proxyResult.result;
    }
    return recyclerView; 
    }
}
