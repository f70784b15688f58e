/*
 * Exposes the image and its error, loading and remove icons from R.layout.item_input_image_layout
 * as fields. inflate builds the tree and passes it to bind. bind resolves the four children by id
 * in a fixed order, returning a holder or throwing with the name of the first id it could not
 * find. getRoot, inflate and bind each return PatchProxy's result instead when it reports
 * isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemInputImageLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView image;

  @NonNull
  public final ImageView errorIcon;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final ImageView removeIcon;

  public ItemInputImageLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView image, @NonNull ImageView errorIcon, @NonNull ImageView loadingIcon,
      @NonNull ImageView removeIcon) {
    this.rootView = rootView;
    this.image = image;
    this.errorIcon = errorIcon;
    this.loadingIcon = loadingIcon;
    this.removeIcon = removeIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemInputImageLayoutBinding.class, 88083);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemInputImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed so it can be passed as an object; a supported result is returned and
    // inflation is skipped.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemInputImageLayoutBinding.class, 88085);
    if(proxyResult.isSupported){
        return (ItemInputImageLayoutBinding)proxyResult.result;
    }
    // Inflating with false keeps the view detached while taking the parent's layout params; a true
    // attachToParent then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_input_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInputImageLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemInputImageLayoutBinding.class, 88086);
    if(proxyResult.isSupported){
        return (ItemInputImageLayoutBinding)proxyResult.result;
    }
    int id;
    // The order image, error, loading, remove decides which id is reported: if both iv_loading and
    // iv_remove are absent, id stops at iv_loading because the break comes before iv_remove is
    // tried.
    missingId: {
      id = R.id.giv_image;
      GlideImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView errorIcon = ViewBindings.findChildViewById(rootView, id);
      if (errorIcon == null) {
        break missingId;
      }

      id = R.id.iv_loading;
      ImageView loadingIcon = ViewBindings.findChildViewById(rootView, id);
      if (loadingIcon == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView removeIcon = ViewBindings.findChildViewById(rootView, id);
      if (removeIcon == null) {
        break missingId;
      }

      // Reached only after all four lookups returned non-null; the root must be a ConstraintLayout
      // or the cast throws.
      return new ItemInputImageLayoutBinding((ConstraintLayout) rootView, image, errorIcon,
          loadingIcon, removeIcon);
    }
    // The stored id becomes a full name such as package:id/iv_error, appended to the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
