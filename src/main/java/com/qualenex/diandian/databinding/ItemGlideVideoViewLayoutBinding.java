package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Binding that exposes only its root view and has no child view fields.
 */
public class ItemGlideVideoViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result is returned in place of the rootView field.
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGlideVideoViewLayoutBinding.class, 88324);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }
}
