/*
 * Exposes a LinearLayout, held in the public rootLayout field, as this binding's root view.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputElementBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // When the proxy reports isSupported, its result replaces the field; otherwise rootLayout is
    // returned as it is currently set.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageInputElementBinding.class, 87175);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }
}
