/*
 * Exposes a LinearLayout as the root of a view binding, with no lookup or inflate logic of its
 * own.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewTaskListBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewTaskListBinding.class, 88506);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    // Reads the public, reassignable rootView field, so it returns whatever was stored there last.
    return this.rootView;
  }
}
