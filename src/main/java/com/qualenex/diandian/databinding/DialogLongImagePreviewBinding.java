/*
 * Holds typed references to the views of R.layout.dialog_long_image_preview, either by inflating
 * that layout or by binding a root that is already inflated. Both inflate overloads end in bind,
 * which looks up every child by id and throws if any is absent, so a returned instance has every
 * field set. Each public method first asks PatchProxy for a result and returns it when the call is
 * reported as supported; otherwise its own body runs.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ContentShareBottomView;
import com.lorvodex.redview.blurview.ShapeBlurView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DialogLongImagePreviewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ShapeBlurView blurView;

  @NonNull
  public final ContentShareBottomView bottomShareLayout;

  /**
   * Not looked up by id: bind assigns the root view itself here, so contentLayout and rootView
   * refer to the same object.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ScrollView shortImageContainer;

  @NonNull
  public final GlideImageView shortImageView;

  public DialogLongImagePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ShapeBlurView blurView, @NonNull ContentShareBottomView bottomShareLayout,
      @NonNull ConstraintLayout contentLayout, @NonNull ScrollView shortImageContainer,
      @NonNull GlideImageView shortImageView) {
    this.rootView = rootView;
    this.blurView = blurView;
    this.bottomShareLayout = bottomShareLayout;
    this.contentLayout = contentLayout;
    this.shortImageContainer = shortImageContainer;
    this.shortImageView = shortImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported proxy result replaces the stored root; otherwise the root captured at
    // construction is returned.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogLongImagePreviewBinding.class, 88636);
  if (proxy.isSupported) {
  return (ConstraintLayout) proxy.result;
  }

    return rootView;
  }

  @NonNull
  public static DialogLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, DialogLongImagePreviewBinding.class, 88638);
  if (proxy.isSupported) {
  return (DialogLongImagePreviewBinding) proxy.result;
  }

    // Passing a null parent means the root's layout parameters are not resolved against any
    // container during inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLongImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogLongImagePreviewBinding.class, 88639);
  if (proxy.isSupported) {
  return (DialogLongImagePreviewBinding) proxy.result;
  }

    // The inflater never attaches on its own; the root is added afterward only when attachToParent
    // is true, so parent must be non-null in that case or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_long_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLongImagePreviewBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogLongImagePreviewBinding.class, 88641);
  if (proxy.isSupported) {
  return (DialogLongImagePreviewBinding) proxy.result;
  }

    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labeled block with id still holding the view that was
    // not found, and leaving the block leads straight to the throw; a full pass returns from
    // inside instead.
    missingId: {
      id = R.id.blur_view;
      ShapeBlurView blurView = ViewBindings.findChildViewById(rootView, id);
      if (blurView == null) {
        break missingId;
      }

      id = R.id.bottom_share_layout;
      ContentShareBottomView bottomShareLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomShareLayout == null) {
        break missingId;
      }

      // This cast requires the root to be a ConstraintLayout; any other root type fails here with
      // ClassCastException instead of the missing-view exception.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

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

      return new DialogLongImagePreviewBinding((ConstraintLayout) rootView, blurView,
          bottomShareLayout, contentLayout, shortImageContainer, shortImageView);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, for
    // example ending in id/short_imageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
