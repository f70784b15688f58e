/*
 * Exposes the container, count label and image of R.layout.item_glide_image_view_layout as fields.
 * inflate builds the tree and calls bind, which resolves the three children by id in order and
 * throws naming the first one missing. Only getRoot consults PatchProxy here; inflate and bind
 * always run their own code.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.item_glide_image_view_layout: one image cell with its count label.
 * itemSize is the cell edge in pixels, set by the adapter.
 */
public class ItemGlideImageViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public final FrameLayout container;

  public int itemSize;

  @NonNull
  public final TextView countText;

  @NonNull
  public final GlideImageView imageView;

  /**
   * itemSize is not a parameter, so a new holder starts with itemSize 0 until a caller assigns it.
   */
  public ItemGlideImageViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout container, @NonNull TextView countText, @NonNull GlideImageView imageView) {
    this.rootView = rootView;
    this.container = container;
    this.countText = countText;
    this.imageView = imageView;
  }


  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result replaces the rootView field as the returned root.
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGlideImageViewLayoutBinding.class, 88720);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemGlideImageViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent but with false keeps the parent's layout params without adding
    // the view; a true attachToParent then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_glide_image_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGlideImageViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched, so breaking out lets the code after the block report
    // exactly which child was absent.
    missingId: {
      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.count_text;
      TextView countText = ViewBindings.findChildViewById(rootView, id);
      if (countText == null) {
        break missingId;
      }

      id = R.id.image_view;
      GlideImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is another type fails here
      // with a ClassCastException rather than the missing-view error.
      return new ItemGlideImageViewLayoutBinding((ConstraintLayout) rootView, container, countText, imageView);
    }
    // The resource name is looked up from the last id tried, for example package:id/count_text if
    // the label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
