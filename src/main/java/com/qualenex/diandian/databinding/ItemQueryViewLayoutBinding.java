package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.view.ConstraintItemLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemQueryViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintItemLayout rootView;

  @Override
  @NonNull
  public ConstraintItemLayout getRoot() {
    // When the proxy reports isSupported, its result replaces the bound root view.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemQueryViewLayoutBinding.class, 87429);
    if (result.isSupported) return (ConstraintItemLayout) result.result;
    return rootView;
  }
}
