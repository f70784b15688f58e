/*
 * Holds a ConstraintLayout root for a view binding and returns it from getRoot.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsShareLongImageFooterBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
      // If PatchProxy reports isSupported, its result is cast to ConstraintLayout and returned;
      // only otherwise does the method return rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DotsShareLongImageFooterBinding.class,88608);
      if(proxy.isSupported){
      return (ConstraintLayout)proxy.result;} 

                                              
    return rootView;
  }
}
