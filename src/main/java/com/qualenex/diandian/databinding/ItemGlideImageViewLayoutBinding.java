package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Binding that exposes only its root view and has no child view fields.
 */
public class ItemGlideImageViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result is returned in place of the rootView field.
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGlideImageViewLayoutBinding.class, 88720);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }
}
