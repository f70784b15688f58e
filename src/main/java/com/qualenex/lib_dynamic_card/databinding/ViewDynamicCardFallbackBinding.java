/*
 * Wraps the fallback card layout's root LinearLayout for ViewBinding; getRoot first asks
 * PatchProxy and returns its result when isSupported is true, else returns whatever rootLayout
 * currently holds.
 */
package com.qualenex.lib_dynamic_card.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewDynamicCardFallbackBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ViewDynamicCardFallbackBinding.class, 3475);
   if (proxyResult.isSupported) {
       return (LinearLayout) proxyResult.result;
   }
    return rootLayout;
  }
}
