/*
 * Binds the SSL error page layout, whose RelativeLayout root holds a back button, two text views
 * and a warning image. bind looks up the four children by id in a fixed order and returns the
 * binding, or throws a NullPointerException naming the first id not found.
 * WebviewActivityBinding.bind calls it for its ssl_error_page_stub view. getRoot and bind return
 * PatchProxy's result instead when it reports isSupported.
 */
package com.qualenex.lib_webview.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.lib_webview.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XhswebviewSslErrorPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final Button backButton;

  @NonNull
  public final TextView notFoundText1;

  @NonNull
  public final TextView notFoundText2;

  @NonNull
  public final ImageView securityWarnImage;

  public XhswebviewSslErrorPageBinding(@NonNull RelativeLayout rootLayout,
      @NonNull Button backButton, @NonNull TextView notFoundText1, @NonNull TextView notFoundText2,
      @NonNull ImageView securityWarnImage) {
    this.rootLayout = rootLayout;
    this.backButton = backButton;
    this.notFoundText1 = notFoundText1;
    this.notFoundText2 = notFoundText2;
    this.securityWarnImage = securityWarnImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, XhswebviewSslErrorPageBinding.class, 6989);
   if (proxyResult.isSupported) {
       return (RelativeLayout) proxyResult.result;
   }
    return rootLayout;
  }

  @NonNull
  public static XhswebviewSslErrorPageBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, XhswebviewSslErrorPageBinding.class, 6995);
   if (proxyResult.isSupported) {
       return (XhswebviewSslErrorPageBinding) proxyResult.result;
   }
    // Lookup order is back_btn, not_fount_tv_1, not_fount_tv_2, security_warn_image; id holds the
    // current one, so if both text views are missing the message names not_fount_tv_1.
    int id;
    missingId: {
      id = R.id.back_btn;
      Button backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.not_fount_tv_1;
      TextView notFoundText1 = ViewBindings.findChildViewById(rootView, id);
      if (notFoundText1 == null) {
        break missingId;
      }

      id = R.id.not_fount_tv_2;
      TextView notFoundText2 = ViewBindings.findChildViewById(rootView, id);
      if (notFoundText2 == null) {
        break missingId;
      }

      id = R.id.security_warn_image;
      ImageView securityWarnImage = ViewBindings.findChildViewById(rootView, id);
      if (securityWarnImage == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a wrong root type would
      // raise ClassCastException.
      return new XhswebviewSslErrorPageBinding((RelativeLayout) rootView, backButton, notFoundText1,
          notFoundText2, securityWarnImage);
    }
    // Only reached via break; the failing id is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
