/*
 * Holds a single mutable root view and returns it from getRoot unless PatchProxy supplies a
 * supported result; nothing here assigns root, so it stays null until a caller sets it.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class BottomSheetChatBinding implements ViewBinding {
  @NonNull
  public View root;

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, BottomSheetChatBinding.class, 87154);
    if (result.isSupported) {
      return (View) result.result;
    }
    return root;
  }
}
