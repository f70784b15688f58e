/*
 * Gives view-binding access to a popup's root LinearLayout. getRoot returns rootView unless
 * PatchProxy reports a supported result, which it returns instead.
 */
package com.lorvodex.redmap.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XyreactnativePopwindowViewBinding implements ViewBinding {
  /**
   * Must be assigned before getRoot is called; getRoot returns it directly.
   */
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, XyreactnativePopwindowViewBinding.class, 16061);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }

    return rootView;
  }
}
