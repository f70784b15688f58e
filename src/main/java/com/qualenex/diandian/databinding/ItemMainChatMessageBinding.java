/*
 * Exposes a LinearLayout as a view binding root. getRoot returns the public, non-final root field,
 * which holds null until assigned, unless PatchProxy supplies a supported result first.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemMainChatMessageBinding implements ViewBinding {
@NonNull
    public LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemMainChatMessageBinding.class, 88610);
    if (proxy.isSupported) {
        return (LinearLayout) proxy.result;
    }
return root;
  }
}
