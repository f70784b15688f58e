/*
 * Stores a FrameLayout as a view binding's root, returned from getRoot.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsSubscriptionInputBarBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // PatchProxy may answer first; a supported result is cast to FrameLayout and returned,
      // otherwise the rootView field is returned.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DotsSubscriptionInputBarBinding.class,88067);
      if(proxy.isSupported){
      return (FrameLayout)proxy.result;} 

                                              
    return rootView;
  }
}
