/*
 * Holds a RoundLinearLayout root and returns it from getRoot, as ViewBinding requires.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundLinearLayout;

public class DotsElementNewQuestionBinding implements ViewBinding {
  @NonNull
  public RoundLinearLayout rootView;

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
      // PatchProxy gets first say; when its result reports isSupported, that result is cast and
      // returned in place of the rootView field.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DotsElementNewQuestionBinding.class,87235);
      if(proxy.isSupported){
      return (RoundLinearLayout)proxy.result;} 

                                              
    return rootView;
  }
}
