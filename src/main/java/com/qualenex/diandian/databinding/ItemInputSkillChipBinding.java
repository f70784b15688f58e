/*
 * Binding whose root is a LinearLayout; getRoot returns the rootView field unless PatchProxy
 * reports a supported result, which is returned instead.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemInputSkillChipBinding implements ViewBinding {

  /**
   * Public and non-final; nothing declared here assigns it.
   */
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemInputSkillChipBinding.class, 88306);
    if(proxyResult.isSupported){
        return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }
}
