/*
 * Binding whose root is a RoundConstraintLayout; getRoot returns the rootView field, or
 * PatchProxy's result when it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ItemHistoryCardBinding implements ViewBinding {

  /**
   * Public and non-final; nothing declared here assigns it.
   */
  @NonNull
  public RoundConstraintLayout rootView;

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemHistoryCardBinding.class, 88111);
    if(proxyResult.isSupported){
        return (RoundConstraintLayout)proxyResult.result;
    }
    return rootView;
  }
}
