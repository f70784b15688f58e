/*
 * Binds the long text detail layout: a FrameLayout root holding the text, its scroll container, a
 * close icon and three overlay views. inflate builds the layout and passes its root to bind, which
 * looks up the six child views in a fixed order and builds the holder only when all are present.
 * The first missing one stops the search and makes bind throw a NullPointerException naming that
 * id, so later views are never looked up.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.activity_long_text_detail: a long text over a dimmed overlay.
 */
public final class ActivityLongTextDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView contentText;

  @NonNull
  public final ImageView iconClose;

  /**
   * overlayBg, overlayBgSpace and overlayTipSpace are held as plain View, so callers get only View
   * methods on them without a cast.
   */
  @NonNull
  public final View overlayBg;

  @NonNull
  public final View overlayBgSpace;

  @NonNull
  public final View overlayTipSpace;

  @NonNull
  public final ScrollView scrollContainer;

  public ActivityLongTextDetailBinding(@NonNull FrameLayout rootView, @NonNull TextView contentText, @NonNull ImageView iconClose, @NonNull View overlayBg, @NonNull View overlayBgSpace, @NonNull View overlayTipSpace, @NonNull ScrollView scrollContainer) {
    this.rootView = rootView;
    this.contentText = contentText;
    this.iconClose = iconClose;
    this.overlayBg = overlayBg;
    this.overlayBgSpace = overlayBgSpace;
    this.overlayTipSpace = overlayTipSpace;
    this.scrollContainer = scrollContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLongTextDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLongTextDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root gets the parent's layout params without being attached;
    // when attachToParent is true the root is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_long_text_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLongTextDetailBinding bind(@NonNull View rootView) {
    int id;
    // Order matters only for the error: with content_text present and icon_close missing, the
    // break happens at the second lookup and the message names icon_close.
    missingId: {
      id = R.id.content_text;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      id = R.id.icon_close;
      ImageView iconClose = ViewBindings.findChildViewById(rootView, id);
      if (iconClose == null) {
        break missingId;
      }

      id = R.id.overlay_bg;
      View overlayBg = ViewBindings.findChildViewById(rootView, id);
      if (overlayBg == null) {
        break missingId;
      }

      id = R.id.overlay_bg_space;
      View overlayBgSpace = ViewBindings.findChildViewById(rootView, id);
      if (overlayBgSpace == null) {
        break missingId;
      }

      id = R.id.overlay_tip_space;
      View overlayTipSpace = ViewBindings.findChildViewById(rootView, id);
      if (overlayTipSpace == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ScrollView scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      // The root must be a FrameLayout or the cast throws ClassCastException.
      return new ActivityLongTextDetailBinding((FrameLayout) rootView, contentText, iconClose, overlayBg, overlayBgSpace, overlayTipSpace, scrollContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
