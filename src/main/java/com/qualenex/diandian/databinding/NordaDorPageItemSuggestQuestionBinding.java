/*
 * Gives ViewBinding callers a LinearLayout root kept in the public, non-final rootLayout field.
 */
package com.qualenex.diandian.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageItemSuggestQuestionBinding implements ViewBinding {
  @NonNull
  public LinearLayout rootLayout;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // getRoot uses the proxy result when isSupported is set; only otherwise is rootLayout read, so
    // reassigning the field changes later results.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageItemSuggestQuestionBinding.class, 88573);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootLayout;
    }
  }
}
