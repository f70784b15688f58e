/*
 * Binds the views of the long image preview layout to typed fields, so callers reach each child
 * view without looking it up themselves. Callers either inflate the layout, which then passes
 * through bind, or hand an already inflated root straight to bind. Bind looks up eight child views
 * by ID in a fixed order and fails on the first one it cannot find, naming it in the exception.
 * Each public method first asks PatchProxy for a result and, when that result is marked supported,
 * returns it in place of its own work.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ContentShareBottomView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityLongImagePreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ContentShareBottomView bottomShareLayout;

  @NonNull
  public final GlideImageView closeImage;

  @NonNull
  public final FrameLayout longImageContainer;

  @NonNull
  public final SubsamplingScaleImageView longImageView;

  @NonNull
  public final ScrollView shortImageContainer;

  @NonNull
  public final GlideImageView shortImageView;

  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView titleText;

  /**
   * Stores the views exactly as given, with no null checks; bind is the path that confirms each
   * view exists before it calls this.
   */
  public ActivityLongImagePreviewBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ContentShareBottomView bottomShareLayout, @NonNull GlideImageView closeImage,
      @NonNull FrameLayout longImageContainer, @NonNull SubsamplingScaleImageView longImageView,
      @NonNull ScrollView shortImageContainer, @NonNull GlideImageView shortImageView,
      @NonNull ConstraintLayout topBar, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.bottomShareLayout = bottomShareLayout;
    this.closeImage = closeImage;
    this.longImageContainer = longImageContainer;
    this.longImageView = longImageView;
    this.shortImageContainer = shortImageContainer;
    this.shortImageView = shortImageView;
    this.topBar = topBar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When the proxy result is supported, its value is cast and returned in place of the stored
    // root view.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityLongImagePreviewBinding.class, 87130);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ActivityLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityLongImagePreviewBinding.class, 87133);
    if (result.isSupported) {
      return (ActivityLongImagePreviewBinding) result.result;
    }
    // Delegates with no parent and no attaching, so the returned root is not placed in any view
    // group.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityLongImagePreviewBinding.class, 87134);
    if (result.isSupported) {
      return (ActivityLongImagePreviewBinding) result.result;
    }
    // The layout is always inflated unattached and then added by hand, so the same path serves
    // both modes; when attachToParent is true, parent must be non-null for addView to succeed.
    View root = inflater.inflate(R.layout.activity_long_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLongImagePreviewBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityLongImagePreviewBinding.class, 87135);
    if (result.isSupported) {
      return (ActivityLongImagePreviewBinding) result.result;
    }
    // The id variable is declared outside the labeled block so that, after a break, it still holds
    // the ID whose lookup failed.
    int id;
    missingId: {
      // Each lookup sets id before searching, so a break at any step leaves id naming that step's
      // view; if bottom_share_layout is found but iv_close is not, id ends up as R.id.iv_close.
      id = R.id.bottom_share_layout;
      ContentShareBottomView bottomShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomShareLayout == null) {
        break missingId;
      }

      id = R.id.iv_close;
      GlideImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.long_image_container;
      FrameLayout longImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (longImageContainer == null) {
        break missingId;
      }

      id = R.id.long_imageView;
      SubsamplingScaleImageView longImageView = ViewBindings.findChildViewById(rootView, id);
      if (longImageView == null) {
        break missingId;
      }

      id = R.id.short_image_container;
      ScrollView shortImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortImageContainer == null) {
        break missingId;
      }

      id = R.id.short_imageView;
      GlideImageView shortImageView = ViewBindings.findChildViewById(rootView, id);
      if (shortImageView == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeed; the root itself is cast to ConstraintLayout,
      // so a root of any other type throws ClassCastException here.
      return new ActivityLongImagePreviewBinding((ConstraintLayout) rootView, bottomShareLayout,
          closeImage, longImageContainer, longImageView, shortImageContainer, shortImageView,
          topBar, titleText);
    }
    // Turns the numeric ID into its resource name, so the message names the missing view rather
    // than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
