/*
 * Binds a layout whose root is a LinearLayout and has no child views to look up. bind checks and
 * casts the given view, the constructor stores it in the final rootView field, and getRoot returns
 * it unless the proxy answers first.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class NordaDorPageLoadingIndicatorBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public NordaDorPageLoadingIndicatorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageLoadingIndicatorBinding.class, 88592);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    } else {
      return this.rootView;
    }
  }

  @NonNull
  public static NordaDorPageLoadingIndicatorBinding bind(@NonNull View rootView) {
    // Because the method is static, the proxy receives null in the instance position.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageLoadingIndicatorBinding.class, 88595);
    if (proxyResult.isSupported) {
      return (NordaDorPageLoadingIndicatorBinding)proxyResult.result;
    } else {
      // A null view fails here with a NullPointerException naming rootView; a view that is not a
      // LinearLayout fails at the cast below with a ClassCastException.
      Objects.requireNonNull(rootView, "rootView");
      return new NordaDorPageLoadingIndicatorBinding((LinearLayout)rootView);
    }
  }
}
