/*
 * Binds the video player screen: the root ConstraintLayout plus fifteen required child views,
 * among them a media3 PlayerView, a loading ProgressBar, several GlideImageView icons and some
 * ConstraintLayout sections. inflate builds the tree from R.layout.activity_video and hands its
 * root to bind. bind looks up every child by id in a fixed order and builds the holder only when
 * all of them are found. A missing child stops it with a NullPointerException that names the
 * resource id. Every public method first consults PatchProxy and returns early with its result
 * when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityVideoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomContainer;

  @NonNull
  public final GlideImageView givShare;

  @NonNull
  public final GlideImageView iconLink;

  @NonNull
  public final GlideImageView iconSource;

  @NonNull
  public final GlideImageView ivBack;

  @NonNull
  public final GlideImageView ivError;

  @NonNull
  public final GlideImageView ivPause;

  @NonNull
  public final LinearLayout labelLayout;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final ConstraintLayout mainLayout;

  @NonNull
  public final CardView playerContainer;

  /**
   * This field is typed as plain View, so bind only checks that the id exists and accepts any
   * widget class under it.
   */
  @NonNull
  public final View playerContainerPlaceholder;

  @NonNull
  public final PlayerView playerView;

  /**
   * This stays a raw ConstraintLayout, unlike in the topic list binding, where top_bar is wrapped
   * in ActivityTopBarBinding.
   */
  @NonNull
  public final ConstraintLayout topBar;

  @NonNull
  public final TextView tvAuthorTitle;

  public ActivityVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomContainer, @NonNull GlideImageView givShare,
      @NonNull GlideImageView iconLink, @NonNull GlideImageView iconSource,
      @NonNull GlideImageView ivBack, @NonNull GlideImageView ivError,
      @NonNull GlideImageView ivPause, @NonNull LinearLayout labelLayout,
      @NonNull ProgressBar loadingIndicator, @NonNull ConstraintLayout mainLayout,
      @NonNull CardView playerContainer, @NonNull View playerContainerPlaceholder,
      @NonNull PlayerView playerView, @NonNull ConstraintLayout topBar,
      @NonNull TextView tvAuthorTitle) {
    this.rootView = rootView;
    this.bottomContainer = bottomContainer;
    this.givShare = givShare;
    this.iconLink = iconLink;
    this.iconSource = iconSource;
    this.ivBack = ivBack;
    this.ivError = ivError;
    this.ivPause = ivPause;
    this.labelLayout = labelLayout;
    this.loadingIndicator = loadingIndicator;
    this.mainLayout = mainLayout;
    this.playerContainer = playerContainer;
    this.playerContainerPlaceholder = playerContainerPlaceholder;
    this.playerView = playerView;
    this.topBar = topBar;
    this.tvAuthorTitle = tvAuthorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root unless PatchProxy reports isSupported; in that case it returns the
    // proxy's result cast to ConstraintLayout.
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,ActivityVideoBinding.class,88648);
    if(ctrl.isSupported)
      return ((ConstraintLayout)ctrl.result);
    return rootView;
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(inflater,null,ActivityVideoBinding.class,88650);
    if(ctrl.isSupported)
      return (ActivityVideoBinding)ctrl.result;
    // This is the three-argument form with no parent and no attach, so the root comes back
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult ctrl=PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent),null,ActivityVideoBinding.class,88652);
    if(ctrl.isSupported)
      return (ActivityVideoBinding)ctrl.result;
    // attachToRoot is always false here because, with true, inflate would return the parent
    // instead of the layout's own root, and bind must receive that root; attaching happens through
    // addView afterwards.
    View root = inflater.inflate(R.layout.activity_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoBinding bind(@NonNull View rootView) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(rootView,null,ActivityVideoBinding.class,88654);
    if(ctrl.isSupported)
      return (ActivityVideoBinding)ctrl.result;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Here id is set only on the failure path, where the top bar binding sets it before each
      // lookup; the outcome is the same. The checks run in field order, so if both giv_share and
      // player_view are absent, the message names giv_share.
      ConstraintLayout bottomContainer = ViewBindings.findChildViewById(rootView, R.id.bottom_container);
      if (bottomContainer == null) {
        id = R.id.bottom_container;
        break missingId;
      }

      // findChildViewById is generic, so a view found under this id but of another class throws
      // ClassCastException on this assignment, not the missing-view exception.
      GlideImageView givShare = ViewBindings.findChildViewById(rootView, R.id.giv_share);
      if (givShare == null) {
        id = R.id.giv_share;
        break missingId;
      }

      GlideImageView iconLink = ViewBindings.findChildViewById(rootView, R.id.icon_link);
      if (iconLink == null) {
        id = R.id.icon_link;
        break missingId;
      }

      GlideImageView iconSource = ViewBindings.findChildViewById(rootView, R.id.icon_source);
      if (iconSource == null) {
        id = R.id.icon_source;
        break missingId;
      }

      GlideImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
      if (ivBack == null) {
        id = R.id.iv_back;
        break missingId;
      }

      GlideImageView ivError = ViewBindings.findChildViewById(rootView, R.id.iv_error);
      if (ivError == null) {
        id = R.id.iv_error;
        break missingId;
      }

      GlideImageView ivPause = ViewBindings.findChildViewById(rootView, R.id.iv_pause);
      if (ivPause == null) {
        id = R.id.iv_pause;
        break missingId;
      }

      LinearLayout labelLayout = ViewBindings.findChildViewById(rootView, R.id.label_layout);
      if (labelLayout == null) {
        id = R.id.label_layout;
        break missingId;
      }

      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, R.id.loading_indicator);
      if (loadingIndicator == null) {
        id = R.id.loading_indicator;
        break missingId;
      }

      ConstraintLayout mainLayout = ViewBindings.findChildViewById(rootView, R.id.main_layout);
      if (mainLayout == null) {
        id = R.id.main_layout;
        break missingId;
      }

      CardView playerContainer = ViewBindings.findChildViewById(rootView, R.id.player_container);
      if (playerContainer == null) {
        id = R.id.player_container;
        break missingId;
      }

      View playerContainerPlaceholder = ViewBindings.findChildViewById(rootView, R.id.player_container_placeholder);
      if (playerContainerPlaceholder == null) {
        id = R.id.player_container_placeholder;
        break missingId;
      }

      PlayerView playerView = ViewBindings.findChildViewById(rootView, R.id.player_view);
      if (playerView == null) {
        id = R.id.player_view;
        break missingId;
      }

      ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, R.id.top_bar);
      if (topBar == null) {
        id = R.id.top_bar;
        break missingId;
      }

      TextView tvAuthorTitle = ViewBindings.findChildViewById(rootView, R.id.tv_author_title);
      if (tvAuthorTitle == null) {
        id = R.id.tv_author_title;
        break missingId;
      }

      // Reaching this line means all fifteen lookups returned non-null; the cast still requires
      // the layout's outermost element to be a ConstraintLayout.
      return new ActivityVideoBinding((ConstraintLayout) rootView, bottomContainer, givShare,
          iconLink, iconSource, ivBack, ivError, ivPause, labelLayout, loadingIndicator, mainLayout,
          playerContainer, playerContainerPlaceholder, playerView, topBar, tvAuthorTitle);
    }
    // getResourceName turns the numeric id into the package:type/name form, so a missing player
    // view gives a message ending in id/player_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
