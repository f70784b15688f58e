/*
 * Binding whose whole layout is one TextView; getRoot returns the rootView field, or PatchProxy's
 * result instead when that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemGodCameraSugPillBinding implements ViewBinding {

  /**
   * Public and non-final; nothing declared here assigns it.
   */
  @NonNull
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGodCameraSugPillBinding.class, 87704);
    if(proxyResult.isSupported){
        return (TextView)proxyResult.result;
    }
    return rootView;
  }
}
