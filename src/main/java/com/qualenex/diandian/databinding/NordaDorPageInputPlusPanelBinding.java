/*
 * Holds a LinearLayout root in a public, non-final field and hands it out through the ViewBinding
 * getRoot contract.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageInputPlusPanelBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The proxy runs first, and a supported result is cast to LinearLayout, so it must be one or
    // the cast throws.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageInputPlusPanelBinding.class, 87585);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }
}
