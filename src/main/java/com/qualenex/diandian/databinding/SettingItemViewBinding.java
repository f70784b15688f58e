/*
 * Holds a plain View root: getRoot passes itself, its class and a fixed number to PatchProxy,
 * returning the cast proxy result when isSupported, otherwise rootView.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class SettingItemViewBinding implements ViewBinding {
  @NonNull
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    final PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, SettingItemViewBinding.class, 87441);
    if (proxyResult.isSupported) return (View) proxyResult.result;
    return rootView;
  }
}
