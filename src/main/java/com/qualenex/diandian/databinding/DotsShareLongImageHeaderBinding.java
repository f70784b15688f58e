/*
 * Holds a LinearLayout root for a view binding and returns it from getRoot.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsShareLongImageHeaderBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
      // A supported PatchProxy result is returned in place of rootView; rootView is not final, so
      // whatever it holds at call time is returned.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DotsShareLongImageHeaderBinding.class,88183);
      if(proxy.isSupported){
      return (LinearLayout)proxy.result;} 

                                              
    return rootView;
  }
}
