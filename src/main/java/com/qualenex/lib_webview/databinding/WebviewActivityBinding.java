/*
 * Binds the web view container screen's layout to typed fields for its loading overlay, header,
 * 404 and SSL error pages and web view container. inflate builds the view tree from
 * R.layout.webview_activity and hands it to bind. bind finds each required child by id, binds the
 * nested header and error page layouts through their own bind methods, and throws a
 * NullPointerException naming the first absent id. Every public method first consults PatchProxy
 * and returns its result unchanged when isSupported is true.
 */
package com.qualenex.lib_webview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.lib_webview.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Webview 容器页布局绑定。
 */
public class WebviewActivityBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout loadingContainer;

  /**
   * Nested bindings for sub-layouts; each comes from that layout's own bind, so its inner views
   * were already checked present.
   */
  @NonNull
  public final Xhswebview404ErrorPageBinding errorPageBinding;

  @NonNull
  public final XhswebviewIcHeaderBinding headerBinding;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final XhswebviewSslErrorPageBinding sslErrorPageBinding;

  @NonNull
  public final LinearLayout webviewContainer;

  /**
   * Stores views that were already looked up and does no checks of its own, so any caller besides
   * bind must pass the matching children.
   */
  public WebviewActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout loadingContainer, @NonNull Xhswebview404ErrorPageBinding errorPageBinding,
      @NonNull XhswebviewIcHeaderBinding headerBinding, @NonNull LottieAnimationView loadingAnimation,
      @NonNull XhswebviewSslErrorPageBinding sslErrorPageBinding,
      @NonNull LinearLayout webviewContainer) {
    this.rootView = rootView;
    this.loadingContainer = loadingContainer;
    this.errorPageBinding = errorPageBinding;
    this.headerBinding = headerBinding;
    this.loadingAnimation = loadingAnimation;
    this.sslErrorPageBinding = sslErrorPageBinding;
    this.webviewContainer = webviewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, WebviewActivityBinding.class, 6906);
   if (proxyResult.isSupported) {
       return (ConstraintLayout) proxyResult.result;
   }
    return rootView;
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(inflater, null, WebviewActivityBinding.class, 6907);
   if (proxyResult.isSupported) {
       return (WebviewActivityBinding) proxyResult.result;
   }
    // Delegates with no parent and no attaching, so the result is a detached tree.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WebviewActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, WebviewActivityBinding.class, 6908);
   if (proxyResult.isSupported) {
       return (WebviewActivityBinding) proxyResult.result;
   }
    // Inflates with attachToRoot false so that the inflated root, not the parent, is returned and
    // can be passed to bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.webview_activity, parent, false);
    // attachToParent true needs a non-null parent, otherwise addView on null throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebviewActivityBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, WebviewActivityBinding.class, 6909);
   if (proxyResult.isSupported) {
       return (WebviewActivityBinding) proxyResult.result;
   }
    // id always holds the id being looked up, so a break out of the labeled block leaves it naming
    // the first missing child; for example, if header_layout is absent, the block stops there and
    // later ids are never checked.
    int id;
    missingId: {
      id = R.id.cl_loading_container;
      ConstraintLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.error_page_layout;
      View errorPageLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorPageLayout == null) {
        break missingId;
      }
      // Xhswebview404ErrorPageBinding.bind may throw its own exception for a missing child of the
      // error page, before any later ids here are checked.
      Xhswebview404ErrorPageBinding errorPageBinding = Xhswebview404ErrorPageBinding.bind(errorPageLayout);

      id = R.id.header_layout;
      View headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }
      XhswebviewIcHeaderBinding headerBinding = XhswebviewIcHeaderBinding.bind(headerLayout);

      id = R.id.lottie_loading;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.ssl_error_page_stub;
      View sslErrorPageStub = ViewBindings.findChildViewById(rootView, id);
      if (sslErrorPageStub == null) {
        break missingId;
      }
      // XhswebviewSslErrorPageBinding.bind casts this view to RelativeLayout, so the
      // ssl_error_page_stub id must label the page's RelativeLayout itself.
      XhswebviewSslErrorPageBinding sslErrorPageBinding = XhswebviewSslErrorPageBinding.bind(sslErrorPageStub);

      id = R.id.webview_container_v2;
      LinearLayout webviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webviewContainer == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException unless the layout root is a ConstraintLayout.
      return new WebviewActivityBinding((ConstraintLayout) rootView, loadingContainer, errorPageBinding,
          headerBinding, loadingAnimation, sslErrorPageBinding, webviewContainer);
    }
    // getResourceName gives the package:type/entry form, so the message reads like Missing
    // required view with ID: followed by that name, ending in id/lottie_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
