/*
 * Exposes the LinearLayout root of a planning loading item through getRoot, which first defers to
 * PatchProxy. The field is public and not final, so getRoot returns its value at call time.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPlanningLoadingBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningLoadingBinding.class, 88426);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }
}
