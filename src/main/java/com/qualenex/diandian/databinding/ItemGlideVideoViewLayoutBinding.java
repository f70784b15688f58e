/*
 * Exposes the play icon, cover image and count label of R.layout.item_glide_video_view_layout,
 * plus the root under a second field. inflate builds the tree and hands it to bind, which finds
 * the three children by id in order and throws naming the first missing one. getRoot alone asks
 * PatchProxy for a replacement result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
 * Holds the views of R.layout.item_glide_video_view_layout: a video cover with its play icon and
 * count label; the root is also exposed as clRoot.
 */
public class ItemGlideVideoViewLayoutBinding implements ViewBinding {

  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final GlideImageView ivImage;

  @NonNull
  public final TextView tvImageSum;

  @NonNull
  public final ConstraintLayout clRoot;

  /**
   * Not set by the constructor or bind, so it reads 0 until a caller writes it.
   */
  public int itemSize;

  public ItemGlideVideoViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon, @NonNull GlideImageView ivImage, @NonNull TextView tvImageSum, @NonNull ConstraintLayout clRoot) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
    this.ivImage = ivImage;
    this.tvImageSum = tvImageSum;
    this.clRoot = clRoot;
  }


  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // If PatchProxy reports isSupported, its result is returned in place of rootView.
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemGlideVideoViewLayoutBinding.class, 88324);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemGlideVideoViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // false keeps the inflater from attaching so the explicit addView below is the only attach;
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_glide_video_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGlideVideoViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search so that a break leaves the id of the first view not found.
    missingId: {
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_image;
      GlideImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.tv_image_sum;
      TextView tvImageSum = ViewBindings.findChildViewById(rootView, id);
      if (tvImageSum == null) {
        break missingId;
      }

      // The same root is passed twice, so rootView and clRoot refer to one object and changing
      // either reference's view changes both.
      return new ItemGlideVideoViewLayoutBinding((ConstraintLayout) rootView, ivIcon, ivImage, tvImageSum, (ConstraintLayout) rootView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
