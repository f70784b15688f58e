/*
 * Gives typed access to the activity_red_login layout. inflate builds the tree from
 * R.layout.activity_red_login and passes its root to bind. bind finds twelve required children by
 * id in a fixed order and stores them, with the root, in final fields. The first lookup that
 * returns null ends the search with a NullPointerException naming that id. The PlayerView and
 * GlideImageView are only held as references; nothing here configures them. getRoot, both inflate
 * overloads and bind each return a PatchProxy result instead of running their body when that
 * result is supported.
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
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ActivityRedLoginBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the received view to ConstraintLayout, so any other root type
   * fails with a ClassCastException.
   */
  @NonNull public final ConstraintLayout rootView;

  /**
   * Typed only as View, so the lookup accepts any view with this id, and callers need a cast to
   * reach subclass methods.
   */
  @NonNull
  public final View bottomGradientMask;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final GlideImageView protocolImage;

  @NonNull
  public final ImageView xiaohongshuIcon;

  @NonNull
  public final RoundConstraintLayout phoneLoginButton;

  /**
   * This binding neither attaches a player to this view nor releases one.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ConstraintLayout protocolLayout;

  /**
   * Same instance as rootView, taken from the root rather than found by id.
   */
  @NonNull public final ConstraintLayout rootContainer;

  @NonNull
  public final RoundConstraintLayout rtvContainer;

  @NonNull
  public final TextView otherLoginText;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView protocolText;

  @NonNull
  public final TextView xiaohongshuText;

  /**
   * Stores its arguments without checks. Four TextView parameters and pairs of ImageView and
   * RoundConstraintLayout parameters share types, so swapped arguments would compile silently; the
   * order must match the call in bind.
   */
  public ActivityRedLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull View bottomGradientMask, @NonNull ImageView phoneIcon,
      @NonNull GlideImageView protocolImage, @NonNull ImageView xiaohongshuIcon,
      @NonNull RoundConstraintLayout phoneLoginButton, @NonNull PlayerView playerView,
      @NonNull ConstraintLayout protocolLayout, @NonNull ConstraintLayout rootContainer,
      @NonNull RoundConstraintLayout rtvContainer, @NonNull TextView otherLoginText,
      @NonNull TextView phoneText, @NonNull TextView protocolText,
      @NonNull TextView xiaohongshuText) {
    this.rootView = rootView;
    this.bottomGradientMask = bottomGradientMask;
    this.phoneIcon = phoneIcon;
    this.protocolImage = protocolImage;
    this.xiaohongshuIcon = xiaohongshuIcon;
    this.phoneLoginButton = phoneLoginButton;
    this.playerView = playerView;
    this.protocolLayout = protocolLayout;
    this.rootContainer = rootContainer;
    this.rtvContainer = rtvContainer;
    this.otherLoginText = otherLoginText;
    this.phoneText = phoneText;
    this.protocolText = protocolText;
    this.xiaohongshuText = xiaohongshuText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result replaces rootView as the returned root.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityRedLoginBinding.class, 87783);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityRedLoginBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityRedLoginBinding.class, 87784);
    if (result.isSupported) {
      return (ActivityRedLoginBinding) result.result;
    }
    // No parent is given, so the root is inflated detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRedLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityRedLoginBinding.class, 87785);
    if (result.isSupported) {
      return (ActivityRedLoginBinding) result.result;
    }
    // The root is always inflated unattached. The parent, if any, only shapes the root's layout
    // params, and attaching happens in the explicit step below.
    View root = inflater.inflate(R.layout.activity_red_login, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRedLoginBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityRedLoginBinding.class, 87786);
    if (result.isSupported) {
      return (ActivityRedLoginBinding) result.result;
    }
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // Leaving this block by break means a view was missing; id then names that view for the
    // message after the block.
    missingId: {
      id = R.id.bottom_gradient_mask;
      // No cast is applied, so any view type carrying this id is accepted.
      View bottomGradientMask = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradientMask == null) {
        break missingId;
      }

      id = R.id.iv_phone_icon;
      ImageView phoneIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.iv_protocol;
      GlideImageView protocolImage = (GlideImageView) ViewBindings.findChildViewById(rootView, id);
      if (protocolImage == null) {
        break missingId;
      }

      id = R.id.iv_xiaohongshu_icon;
      ImageView xiaohongshuIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (xiaohongshuIcon == null) {
        break missingId;
      }

      id = R.id.phone_login_btn;
      RoundConstraintLayout phoneLoginButton =
          (RoundConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (phoneLoginButton == null) {
        break missingId;
      }

      id = R.id.player_view;
      PlayerView playerView = (PlayerView) ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.protocol_layout;
      ConstraintLayout protocolLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (protocolLayout == null) {
        break missingId;
      }

      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws a
      // ClassCastException here, before the remaining lookups run.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.rtv_rc;
      RoundConstraintLayout rtvContainer =
          (RoundConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (rtvContainer == null) {
        break missingId;
      }

      id = R.id.tv_other_login;
      TextView otherLoginText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (otherLoginText == null) {
        break missingId;
      }

      id = R.id.tv_phone_text;
      TextView phoneText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView protocolText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (protocolText == null) {
        break missingId;
      }

      id = R.id.tv_xiaohongshu_text;
      TextView xiaohongshuText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (xiaohongshuText == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null views.
      return new ActivityRedLoginBinding((ConstraintLayout) rootView, bottomGradientMask, phoneIcon,
          protocolImage, xiaohongshuIcon, phoneLoginButton, playerView, protocolLayout,
          rootContainer, rtvContainer, otherLoginText, phoneText, protocolText, xiaohongshuText);
    }
    // Example: if tv_protocol is absent while every earlier id is present, id equals
    // R.id.tv_protocol. The message is then the fixed prefix plus getResourceName of that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
