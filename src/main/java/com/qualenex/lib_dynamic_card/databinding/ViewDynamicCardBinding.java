/*
 * Holds the root view of a dynamic card layout for ViewBinding; getRoot returns the PatchProxy
 * result when it reports isSupported, otherwise whatever the public rootView field currently
 * holds.
 */
package com.qualenex.lib_dynamic_card.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewDynamicCardBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ViewDynamicCardBinding.class, 3463);
   if (proxyResult.isSupported) {
       return (View) proxyResult.result;
   }
    return rootView;
  }
}
