/*
 * Binds the web view header layout, a FrameLayout holding one XYToolBar found by id
 * xhs_theme_actionBar. bind throws a NullPointerException naming that id when the toolbar is
 * absent. getRoot and bind both return PatchProxy's result instead when it reports isSupported.
 */
package com.qualenex.lib_webview.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.lib_webview.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.XYToolBar;

public class XhswebviewIcHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final XYToolBar toolBar;

  public XhswebviewIcHeaderBinding(@NonNull FrameLayout rootLayout,
      @NonNull XYToolBar toolBar) {
    this.rootLayout = rootLayout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, XhswebviewIcHeaderBinding.class, 6961);
   if (proxyResult.isSupported) {
       return (FrameLayout) proxyResult.result;
   }
    return rootLayout;
  }

  @NonNull
  public static XhswebviewIcHeaderBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, XhswebviewIcHeaderBinding.class, 6964);
   if (proxyResult.isSupported) {
       return (XhswebviewIcHeaderBinding) proxyResult.result;
   }
    // There is only one lookup, so a failure always names xhs_theme_actionBar.
    int id;
    missingId: {
      id = R.id.xhs_theme_actionBar;
      XYToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      // The root is cast only after the toolbar is found, so a root that isn't a FrameLayout but
      // has the toolbar fails with ClassCastException.
      return new XhswebviewIcHeaderBinding((FrameLayout) rootView, toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
