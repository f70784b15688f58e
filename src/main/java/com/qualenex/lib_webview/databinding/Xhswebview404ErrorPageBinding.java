/*
 * Binds the 404 error page layout. bind takes the page's root view, looks up its image, retry
 * button and tips text by id, and builds the binding, or throws a NullPointerException naming the
 * first id not found. getRoot and bind both consult PatchProxy first and return its result when
 * isSupported is true.
 */
package com.qualenex.lib_webview.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.lib_webview.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class Xhswebview404ErrorPageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Not a separate child: bind sets it to the same root view as rootLayout.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageView errorImage;

  @NonNull
  public final RoundTextView retryButton;

  @NonNull
  public final TextView errorTipsText;

  public Xhswebview404ErrorPageBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageView errorImage,
      @NonNull RoundTextView retryButton, @NonNull TextView errorTipsText) {
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.errorImage = errorImage;
    this.retryButton = retryButton;
    this.errorTipsText = errorTipsText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, Xhswebview404ErrorPageBinding.class, 6937);
   if (proxyResult.isSupported) {
       return (ConstraintLayout) proxyResult.result;
   }
    return rootLayout;
  }

  @NonNull
  public static Xhswebview404ErrorPageBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, Xhswebview404ErrorPageBinding.class, 6941);
   if (proxyResult.isSupported) {
       return (Xhswebview404ErrorPageBinding) proxyResult.result;
   }
    // Ids are checked in the order iv_error, rtv_retry, tv_error_tips; id keeps the last one
    // tried, so the exception names the first missing one.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that isn't a ConstraintLayout fails with
      // ClassCastException rather than the missing-id message.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.iv_error;
      ImageView errorImage = ViewBindings.findChildViewById(rootView, id);
      if (errorImage == null) {
        break missingId;
      }

      id = R.id.rtv_retry;
      RoundTextView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.tv_error_tips;
      TextView errorTipsText = ViewBindings.findChildViewById(rootView, id);
      if (errorTipsText == null) {
        break missingId;
      }

      return new Xhswebview404ErrorPageBinding((ConstraintLayout) rootView, contentLayout, errorImage,
          retryButton, errorTipsText);
    }
    // Reached only by a break; the message ends with the resource name of the id that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
