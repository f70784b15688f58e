/*
 * Gives view-binding access to a dialog's root LinearLayout. getRoot returns rootView unless
 * PatchProxy reports a supported result, which it returns instead.
 */
package com.lorvodex.redmap.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class RedmapMsgBottomDialogSpitviewBinding implements ViewBinding {
  /**
   * Must be assigned before getRoot is called, since getRoot returns it as it stands.
   */
  @NonNull
  public LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, RedmapMsgBottomDialogSpitviewBinding.class, 16035);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }

    return rootView;
  }
}
