/*
 * Binds the chat share layout's views to typed, final fields. The inflate methods inflate
 * R.layout.chat_share_layout, optionally attach it to a parent, and hand the root to bind. bind
 * looks up twelve child views by id and builds the binding only when every one is found; otherwise
 * it throws a NullPointerException naming the first missing id. Callers then reach the views
 * through the fields, and getRoot returns the top-level layout.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public final class ChatShareLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView givShareClose;

  @NonNull
  public final GlideImageView horizontalIcon;

  @NonNull
  public final GlideImageView ivShareLink;

  @NonNull
  public final GlideImageView ivShareMoment;

  @NonNull
  public final GlideImageView ivShareWechat;

  @NonNull
  public final ConstraintLayout shareLinkLayout;

  @NonNull
  public final ConstraintLayout shareMomentLayout;

  @NonNull
  public final ConstraintLayout shareWechatLayout;

  @NonNull
  public final TextView tvShareLink;

  @NonNull
  public final TextView tvShareMoment;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvShareWechat;

  /**
   * Only stores the references. bind is the path that checks each lookup for null before calling
   * this.
   */
  public ChatShareLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView givShareClose, @NonNull GlideImageView horizontalIcon,
      @NonNull GlideImageView ivShareLink, @NonNull GlideImageView ivShareMoment,
      @NonNull GlideImageView ivShareWechat, @NonNull ConstraintLayout shareLinkLayout,
      @NonNull ConstraintLayout shareMomentLayout, @NonNull ConstraintLayout shareWechatLayout,
      @NonNull TextView tvShareLink, @NonNull TextView tvShareMoment,
      @NonNull TextView tvShareTitle, @NonNull TextView tvShareWechat) {
    this.rootView = rootView;
    this.givShareClose = givShareClose;
    this.horizontalIcon = horizontalIcon;
    this.ivShareLink = ivShareLink;
    this.ivShareMoment = ivShareMoment;
    this.ivShareWechat = ivShareWechat;
    this.shareLinkLayout = shareLinkLayout;
    this.shareMomentLayout = shareMomentLayout;
    this.shareWechatLayout = shareWechatLayout;
    this.tvShareLink = tvShareLink;
    this.tvShareMoment = tvShareMoment;
    this.tvShareTitle = tvShareTitle;
    this.tvShareWechat = tvShareWechat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflater builds no layout params from a parent and nothing is
    // attached; the caller must add the root to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching turned off even when attachToParent is true. The parent is still
    // passed so the inflater can derive the root's layout params from it, and the root is then
    // added by hand below.
    View root = inflater.inflate(R.layout.chat_share_layout, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatShareLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is missing.
    int id;
    // Each step stores the id before its lookup, so after a break id still names the view that was
    // not found. The order of the steps decides which id is reported: if both iv_share_link and
    // tv_share_title are missing, the error names iv_share_link.
    missingId: {
      id = R.id.giv_share_close;
      GlideImageView givShareClose = ViewBindings.findChildViewById(rootView, id);
      if (givShareClose == null) {
        break missingId;
      }

      id = R.id.horizontal_icon;
      GlideImageView horizontalIcon = ViewBindings.findChildViewById(rootView, id);
      if (horizontalIcon == null) {
        break missingId;
      }

      id = R.id.iv_share_link;
      GlideImageView ivShareLink = ViewBindings.findChildViewById(rootView, id);
      if (ivShareLink == null) {
        break missingId;
      }

      id = R.id.iv_share_moment;
      GlideImageView ivShareMoment = ViewBindings.findChildViewById(rootView, id);
      if (ivShareMoment == null) {
        break missingId;
      }

      id = R.id.iv_share_wechat;
      GlideImageView ivShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWechat == null) {
        break missingId;
      }

      id = R.id.share_link_layout;
      ConstraintLayout shareLinkLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLinkLayout == null) {
        break missingId;
      }

      id = R.id.share_moment_layout;
      ConstraintLayout shareMomentLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareMomentLayout == null) {
        break missingId;
      }

      id = R.id.share_wechat_layout;
      ConstraintLayout shareWechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareWechatLayout == null) {
        break missingId;
      }

      id = R.id.tv_share_link;
      TextView tvShareLink = ViewBindings.findChildViewById(rootView, id);
      if (tvShareLink == null) {
        break missingId;
      }

      id = R.id.tv_share_moment;
      TextView tvShareMoment = ViewBindings.findChildViewById(rootView, id);
      if (tvShareMoment == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_wechat;
      TextView tvShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvShareWechat == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout; any other view type makes this cast throw
      // ClassCastException even after all twelve children were found.
      return new ChatShareLayoutBinding((ConstraintLayout) rootView, givShareClose, horizontalIcon,
          ivShareLink, ivShareMoment, ivShareWechat, shareLinkLayout, shareMomentLayout,
          shareWechatLayout, tvShareLink, tvShareMoment, tvShareTitle, tvShareWechat);
    }
    // Turns the numeric id back into its resource name so the exception message says which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
