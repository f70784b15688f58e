/*
 * Binds item_observation_view_layout: a detail group and two GlideImageViews, for copy and like,
 * inside a ConstraintLayout root. Callers inflate through either inflate overload or call bind on
 * an existing root, and every path ends in bind. bind looks the three children up in the order
 * detail_group, img_copy, img_like. The first missing one stops the lookup and throws a
 * NullPointerException naming that id, so later ids are not checked. A root that is not a
 * ConstraintLayout fails the cast at construction.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.item_observation_view_layout: the observation row with detail, copy and like.
 */
public final class ItemObservationViewLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout detailGroup;

  @NonNull
  public final GlideImageView imgCopy;

  @NonNull
  public final GlideImageView imgLike;

  public ItemObservationViewLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout detailGroup, @NonNull GlideImageView imgCopy, @NonNull GlideImageView imgLike) {
    this.rootView = rootView;
    this.detailGroup = detailGroup;
    this.imgCopy = imgCopy;
    this.imgLike = imgLike;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemObservationViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemObservationViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false even when attaching, so the root is added by
    // addView and then runs through the same bind path either way.
    View root = inflater.inflate(R.layout.item_observation_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemObservationViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup either breaks out of this labelled block with id set to the failing id or falls
    // through to the next one. Reaching the return means all three views were found.
    missingId: {
      id = R.id.detail_group;
      LinearLayout detailGroup = ViewBindings.findChildViewById(rootView, id);
      if (detailGroup == null) {
        break missingId;
      }

      id = R.id.img_copy;
      GlideImageView imgCopy = ViewBindings.findChildViewById(rootView, id);
      if (imgCopy == null) {
        break missingId;
      }

      id = R.id.img_like;
      GlideImageView imgLike = ViewBindings.findChildViewById(rootView, id);
      if (imgLike == null) {
        break missingId;
      }

      return new ItemObservationViewLayoutBinding((ConstraintLayout) rootView, detailGroup, imgCopy, imgLike);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
