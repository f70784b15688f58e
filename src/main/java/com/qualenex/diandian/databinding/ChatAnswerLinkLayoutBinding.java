/*
 * Turns the link answer layout into typed view references. Either inflate overload builds the tree
 * and passes its root to bind. bind looks up six required children and hands them, with the root,
 * to the constructor. Nothing is shared between instances, and each object keeps only the
 * references it was built from. When a required child is absent, bind stops at the first gap and
 * throws instead of returning a partly filled object.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.chat_answer_link_layout: a link answer with icon, title, subtitle and content.
 */
public final class ChatAnswerLinkLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView contentView;

  @NonNull
  public final GlideImageView iconView;

  @NonNull
  public final TextView linkView;

  @NonNull
  public final TextView subTitleView;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleView;

  public ChatAnswerLinkLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull TextView contentView, @NonNull GlideImageView iconView, @NonNull TextView linkView, @NonNull TextView subTitleView, @NonNull LinearLayout textContainer, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.contentView = contentView;
    this.iconView = iconView;
    this.linkView = linkView;
    this.subTitleView = subTitleView;
    this.textContainer = textContainer;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so LayoutInflater cannot build layout params for the root and its layout_
   * width, height and margin attributes are dropped. Use the three-argument form with a parent
   * when they matter.
   */
  @NonNull
  public static ChatAnswerLinkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAnswerLinkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater, so inflating detached returns the new root
    // instead of the parent, and the addView below attaches it. A null parent with attachToParent
    // true fails there with NullPointerException.
    View root = inflater.inflate(R.layout.chat_answer_link_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerLinkLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its id, so a break leaves id naming the first missing view in this
    // order. With content_view present but icon_view and title_view both gone, the message names
    // icon_view.
    missingId: {
      id = R.id.content_view;
      TextView contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.icon_view;
      GlideImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.link_view;
      TextView linkView = ViewBindings.findChildViewById(rootView, id);
      if (linkView == null) {
        break missingId;
      }

      id = R.id.sub_title_view;
      TextView subTitleView = ViewBindings.findChildViewById(rootView, id);
      if (subTitleView == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast runs only once all six lookups succeed, so a root that is not a ConstraintLayout
      // fails with ClassCastException rather than the missing-view error.
      return new ChatAnswerLinkLayoutBinding((ConstraintLayout) rootView, contentView, iconView, linkView, subTitleView, textContainer, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
