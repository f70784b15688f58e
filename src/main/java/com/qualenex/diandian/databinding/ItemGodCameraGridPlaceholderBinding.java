/*
 * Minimal binding whose only state is a View root; getRoot returns that field unless PatchProxy
 * reports a supported result, which is returned instead.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemGodCameraGridPlaceholderBinding implements ViewBinding {
  /**
   * Public and non-final, and no constructor here assigns it.
   */
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGodCameraGridPlaceholderBinding.class, 87497);
    if(proxyResult.isSupported){
        return (View)proxyResult.result;
    }
    return rootView;
  }
}
