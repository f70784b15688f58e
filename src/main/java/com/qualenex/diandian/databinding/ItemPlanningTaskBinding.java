/*
 * Exposes the LinearLayout root of a planning task item through getRoot, which first defers to
 * PatchProxy. The field is public and not final, so getRoot returns its value at call time.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPlanningTaskBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningTaskBinding.class, 88386);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }
}
