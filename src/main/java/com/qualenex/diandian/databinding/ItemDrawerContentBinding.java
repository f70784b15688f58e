/*
 * Gives typed access to the views of R.layout.item_drawer_content: a RoundConstraintLayout root, a
 * breathing placeholder inside its own rounded container, a thumbnail and two text views. inflate
 * builds the layout unattached, attaches it when asked and hands the root to bind. bind resolves
 * seven required children in order and throws with the first missing id; it casts the root last.
 * Only getRoot consults PatchProxy, while inflate and bind run their bodies directly.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.item_drawer_content: a past conversation in the drawer, with its
 * thumbnail, text and summary.
 */
public class ItemDrawerContentBinding implements ViewBinding {
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout rootView;

  /**
   * Found by id under the root, separately from rootView, which is the root itself.
   */
  @NonNull
  public final com.lorvodex.ui.roudview.RoundConstraintLayout breathingContainer;

  @NonNull
  public final ImageView breathingPlaceholder;

  @NonNull
  public final FrameLayout imageContainer;

  @NonNull
  public final GlideImageView ivThumbnail;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvText;

  /**
   * Stores the views unchecked. Through bind, every argument has passed its null check and the
   * root has been cast.
   */
  public ItemDrawerContentBinding(@NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootView, @NonNull com.lorvodex.ui.roudview.RoundConstraintLayout breathingContainer, @NonNull ImageView breathingPlaceholder, @NonNull FrameLayout imageContainer, @NonNull GlideImageView ivThumbnail, @NonNull LinearLayout textContainer, @NonNull TextView tvSummary, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.breathingContainer = breathingContainer;
    this.breathingPlaceholder = breathingPlaceholder;
    this.imageContainer = imageContainer;
    this.ivThumbnail = ivThumbnail;
    this.textContainer = textContainer;
    this.tvSummary = tvSummary;
    this.tvText = tvText;
  }


    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout getRoot() {
        // A supported proxy result is cast and returned in place of rootView.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemDrawerContentBinding.class, 87381);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundConstraintLayout) proxyResult.result;
        }
        return rootView;
    }

  @NonNull
  public static ItemDrawerContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against the parent without attaching gives the root proper layout params. The
    // addView that follows needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_drawer_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDrawerContentBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out with id left at that view. For example, if the first four lookups
    // succeed but text_container is absent, the tv_summary and tv_text searches are skipped and
    // the exception names text_container.
    missingId: {
      id = R.id.breathing_container;
      com.lorvodex.ui.roudview.RoundConstraintLayout breathingContainer = ViewBindings.findChildViewById(rootView, id);
      if (breathingContainer == null) {
        break missingId;
      }

      id = R.id.breathing_placeholder;
      ImageView breathingPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (breathingPlaceholder == null) {
        break missingId;
      }

      id = R.id.image_container;
      FrameLayout imageContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageContainer == null) {
        break missingId;
      }

      id = R.id.iv_thumbnail;
      GlideImageView ivThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (ivThumbnail == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_text;
      TextView tvText = ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      // Reached only when all seven children exist. The root is cast here, after the lookups, so a
      // root of the wrong type throws ClassCastException only once every id check has passed.
      return new ItemDrawerContentBinding((com.lorvodex.ui.roudview.RoundConstraintLayout) rootView, breathingContainer, breathingPlaceholder, imageContainer, ivThumbnail, textContainer, tvSummary, tvText);
    }
    // getResourceName turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
