/*
 * Gives callers a FrameLayout root through getRoot. It returns the rootFrame field unless
 * PatchProxy reports a supported result, and nothing in the class assigns rootFrame.
 */
package com.qualenex.diandian.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainSelectImageLayoutBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootFrame;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainSelectImageLayoutBinding.class, 87433);
    if (result.isSupported) {
      return (FrameLayout) result.result;
    }
    return rootFrame;
  }
}
