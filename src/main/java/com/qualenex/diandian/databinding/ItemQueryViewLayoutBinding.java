/*
 * Binds the item_query_view_layout layout to typed fields so callers reach its five child views
 * without repeated lookups. inflate builds the view tree without attaching it, adds it to the
 * parent only when asked, and hands it to bind. bind looks up each required child by ID and throws
 * a NullPointerException naming the first one it cannot find. getRoot returns the
 * ConstraintItemLayout root unless the patch hook supplies a result first.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ConstraintItemLayout;

public class ItemQueryViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintItemLayout rootView;

  @NonNull
  public final GlideImageView imageView;

  @NonNull
  public final ImageView loadingView;

  @NonNull
  public final TextView queryText;

  @NonNull
  public final ImageView resendView;

  @NonNull
  public final GlideImageView shareView;

  public ItemQueryViewLayoutBinding(@NonNull ConstraintItemLayout rootView, @NonNull GlideImageView imageView, @NonNull ImageView loadingView, @NonNull TextView queryText, @NonNull ImageView resendView, @NonNull GlideImageView shareView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.loadingView = loadingView;
    this.queryText = queryText;
    this.resendView = resendView;
    this.shareView = shareView;
  }


  @Override
  @NonNull
  public ConstraintItemLayout getRoot() {
    // The patch hook runs before anything else. When it reports isSupported, its result is cast
    // and returned and the stored root is never read.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemQueryViewLayoutBinding.class, 87429);
    if (result.isSupported) return (ConstraintItemLayout) result.result;
    return rootView;
  }

  @NonNull
  public static ItemQueryViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attachToRoot false lets the parent supply layout params without adding the
    // view. The add below happens only on request, and parent must then be non-null because
    // addView is called on it directly.
    View root = inflater.inflate(R.layout.item_query_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQueryViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. Breaking out of this block therefore leaves
    // id at the first missing view, and the return inside is reached only when all five are found.
    missingId: {
      id = R.id.image_view;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.loading_view;
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.query_text;
      TextView queryText = ViewBindings.findChildViewById(rootView, id);
      if (queryText == null) {
        break missingId;
      }

      id = R.id.resend_view;
      ImageView resendView = ViewBindings.findChildViewById(rootView, id);
      if (resendView == null) {
        break missingId;
      }

      id = R.id.share_view;
      GlideImageView shareView = ViewBindings.findChildViewById(rootView, id);
      if (shareView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintItemLayout. Any other root type
      // throws ClassCastException here.
      return new ItemQueryViewLayoutBinding((ConstraintItemLayout) rootView, imageView, loadingView, queryText, resendView, shareView);
    }
    // For example, if loading_view is absent, id still holds R.id.loading_view, so the message
    // ends with its resource name in package:id/loading_view form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
