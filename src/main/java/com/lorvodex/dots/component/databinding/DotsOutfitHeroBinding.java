/*
 * Binds the hero layout, a FrameLayout root with 24 required child views, into typed fields.
 * inflate builds the view tree, optionally attaches it to the given parent, and then hands the
 * root to bind, which is also usable on an existing tree. bind looks up each child by id in
 * alphabetical id order, stops at the first one that is absent, and otherwise builds the binding
 * through the constructor. Each public method first consults PatchProxy and returns its result
 * when the proxy reports the call as supported, skipping the normal body. Image views come from
 * Fresco (SimpleDraweeView) and animations from Lottie (LottieAnimationView), so the layout must
 * declare those classes for the lookups to succeed.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitHeroBinding implements ViewBinding {
  /**
   * bind casts the view it is given to FrameLayout only after all 24 lookups succeed, so a root of
   * another class passes every lookup and then fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final ImageView avatarIcon;

  @NonNull
  public final FrameLayout avatarSlot;

  @NonNull
  public final View bottomGradient;

  @NonNull
  public final LinearLayout bottomShade;

  @NonNull
  public final View bottomSolid;

  @NonNull
  public final SimpleDraweeView bubbleBackdrop;

  @NonNull
  public final View bubbleBorder;

  @NonNull
  public final View bubbleShadow;

  @NonNull
  public final View bubbleTint;

  @NonNull
  public final FrameLayout failedAvatar;

  @NonNull
  public final FrameLayout failedMask;

  @NonNull
  public final TextView headline;

  @NonNull
  public final LottieAnimationView heroGenerating;

  @NonNull
  public final SimpleDraweeView heroImage;

  @NonNull
  public final FrameLayout heroMedia;

  @NonNull
  public final LinearLayout imageLoading;

  @NonNull
  public final TextView imageLoadingLabel;

  @NonNull
  public final TextView message;

  @NonNull
  public final LottieAnimationView reportAnimation;

  @NonNull
  public final LinearLayout retryButton;

  @NonNull
  public final TextView retryLabel;

  @NonNull
  public final ConstraintLayout statusBubble;

  @NonNull
  public final View topShade;

  public DotsOutfitHeroBinding(@NonNull FrameLayout rootView, @NonNull TextView action,
      @NonNull ImageView avatarIcon, @NonNull FrameLayout avatarSlot,
      @NonNull View bottomGradient, @NonNull LinearLayout bottomShade,
      @NonNull View bottomSolid, @NonNull SimpleDraweeView bubbleBackdrop,
      @NonNull View bubbleBorder, @NonNull View bubbleShadow, @NonNull View bubbleTint,
      @NonNull FrameLayout failedAvatar, @NonNull FrameLayout failedMask,
      @NonNull TextView headline, @NonNull LottieAnimationView heroGenerating,
      @NonNull SimpleDraweeView heroImage, @NonNull FrameLayout heroMedia,
      @NonNull LinearLayout imageLoading, @NonNull TextView imageLoadingLabel,
      @NonNull TextView message, @NonNull LottieAnimationView reportAnimation,
      @NonNull LinearLayout retryButton, @NonNull TextView retryLabel,
      @NonNull ConstraintLayout statusBubble, @NonNull View topShade) {
    this.rootView = rootView;
    this.action = action;
    this.avatarIcon = avatarIcon;
    this.avatarSlot = avatarSlot;
    this.bottomGradient = bottomGradient;
    this.bottomShade = bottomShade;
    this.bottomSolid = bottomSolid;
    this.bubbleBackdrop = bubbleBackdrop;
    this.bubbleBorder = bubbleBorder;
    this.bubbleShadow = bubbleShadow;
    this.bubbleTint = bubbleTint;
    this.failedAvatar = failedAvatar;
    this.failedMask = failedMask;
    this.headline = headline;
    this.heroGenerating = heroGenerating;
    this.heroImage = heroImage;
    this.heroMedia = heroMedia;
    this.imageLoading = imageLoading;
    this.imageLoadingLabel = imageLoadingLabel;
    this.message = message;
    this.reportAnimation = reportAnimation;
    this.retryButton = retryButton;
    this.retryLabel = retryLabel;
    this.statusBubble = statusBubble;
    this.topShade = topShade;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // When the proxy handles the call its result is cast to FrameLayout, so whatever it supplies
    // has to be one.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitHeroBinding.class, 100114);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static DotsOutfitHeroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed because the proxy takes object arguments; static methods pass null in the
    // position where getRoot passes this.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsOutfitHeroBinding.class, 100116);
    if (proxyResult.isSupported) {
      return (DotsOutfitHeroBinding) proxyResult.result;
    }
    // A non-null parent still supplies the root's layout params even though attachToRoot is false;
    // passing false keeps the return value as the layout root instead of the parent.
    View root = inflater.inflate(R.layout.dots_outfit_hero, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotsOutfitHeroBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, DotsOutfitHeroBinding.class, 100117);
    if(proxyResult.isSupported){
      return (DotsOutfitHeroBinding) proxyResult.result;
    }
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Any break leaves this labeled block past the return, so control reaches the throw below with
    // id still holding the lookup that failed.
    missingId: {
      id = R.id.action;
      // findChildViewById is generic and its result is cast on assignment, so a view that exists
      // under this id but has another class throws ClassCastException here rather than the
      // missing-view error.
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.avatar_icon;
      ImageView avatarIcon = ViewBindings.findChildViewById(rootView, id);
      if (avatarIcon == null) {
        break missingId;
      }

      id = R.id.avatar_slot;
      FrameLayout avatarSlot = ViewBindings.findChildViewById(rootView, id);
      if (avatarSlot == null) {
        break missingId;
      }

      id = R.id.bottom_gradient;
      View bottomGradient = ViewBindings.findChildViewById(rootView, id);
      if (bottomGradient == null) {
        break missingId;
      }

      id = R.id.bottom_shade;
      LinearLayout bottomShade = ViewBindings.findChildViewById(rootView, id);
      if (bottomShade == null) {
        break missingId;
      }

      id = R.id.bottom_solid;
      View bottomSolid = ViewBindings.findChildViewById(rootView, id);
      if (bottomSolid == null) {
        break missingId;
      }

      id = R.id.bubble_backdrop;
      // bubbleBackdrop and heroImage need SimpleDraweeView in the layout, or a subclass of it, for
      // the typed assignment to pass.
      SimpleDraweeView bubbleBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBackdrop == null) {
        break missingId;
      }

      id = R.id.bubble_border;
      View bubbleBorder = ViewBindings.findChildViewById(rootView, id);
      if (bubbleBorder == null) {
        break missingId;
      }

      id = R.id.bubble_shadow;
      View bubbleShadow = ViewBindings.findChildViewById(rootView, id);
      if (bubbleShadow == null) {
        break missingId;
      }

      id = R.id.bubble_tint;
      View bubbleTint = ViewBindings.findChildViewById(rootView, id);
      if (bubbleTint == null) {
        break missingId;
      }

      id = R.id.failed_avatar;
      FrameLayout failedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (failedAvatar == null) {
        break missingId;
      }

      id = R.id.failed_mask;
      FrameLayout failedMask = ViewBindings.findChildViewById(rootView, id);
      if (failedMask == null) {
        break missingId;
      }

      id = R.id.headline;
      TextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = R.id.hero_generating;
      // heroGenerating and reportAnimation must be LottieAnimationView instances in the layout.
      LottieAnimationView heroGenerating = ViewBindings.findChildViewById(rootView, id);
      if (heroGenerating == null) {
        break missingId;
      }

      id = R.id.hero_image;
      SimpleDraweeView heroImage = ViewBindings.findChildViewById(rootView, id);
      if (heroImage == null) {
        break missingId;
      }

      id = R.id.hero_media;
      FrameLayout heroMedia = ViewBindings.findChildViewById(rootView, id);
      if (heroMedia == null) {
        break missingId;
      }

      id = R.id.image_loading;
      LinearLayout imageLoading = ViewBindings.findChildViewById(rootView, id);
      if (imageLoading == null) {
        break missingId;
      }

      id = R.id.image_loading_label;
      TextView imageLoadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (imageLoadingLabel == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.report_animation;
      LottieAnimationView reportAnimation = ViewBindings.findChildViewById(rootView, id);
      if (reportAnimation == null) {
        break missingId;
      }

      id = R.id.retry_button;
      LinearLayout retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = R.id.retry_label;
      TextView retryLabel = ViewBindings.findChildViewById(rootView, id);
      if (retryLabel == null) {
        break missingId;
      }

      id = R.id.status_bubble;
      // statusBubble is the only ConstraintLayout in the binding; a plain FrameLayout under this
      // id would fail the cast.
      ConstraintLayout statusBubble = ViewBindings.findChildViewById(rootView, id);
      if (statusBubble == null) {
        break missingId;
      }

      id = R.id.top_shade;
      View topShade = ViewBindings.findChildViewById(rootView, id);
      if (topShade == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameters; many neighbours share a type, such
      // as the View, FrameLayout and TextView groups, so swapping two of them compiles but binds
      // the wrong views.
      return new DotsOutfitHeroBinding((FrameLayout) rootView, action, avatarIcon, avatarSlot,
          bottomGradient, bottomShade, bottomSolid, bubbleBackdrop, bubbleBorder, bubbleShadow,
          bubbleTint, failedAvatar, failedMask, headline, heroGenerating, heroImage, heroMedia,
          imageLoading, imageLoadingLabel, message, reportAnimation, retryButton, retryLabel,
          statusBubble, topShade);
    }
    // Worked case: lookups run in alphabetical order, so if both message and hero_image are absent
    // the loop stops at hero_image first, and the exception reads "Missing required view with ID:
    // <package>:id/hero_image"; message is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
