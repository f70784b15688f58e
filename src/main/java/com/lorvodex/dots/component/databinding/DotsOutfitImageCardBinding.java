/*
 * Holds typed references to the views of the dots_outfit_image_card layout, so callers reach each
 * child through a field instead of looking it up by id. inflate builds the view tree under an
 * optional parent and hands its root to bind. bind finds each required child by id and either
 * returns a filled instance or throws, naming the first id it could not find. Every public method
 * first offers its call to PatchProxy and, whenever the returned result reports isSupported,
 * returns that result instead of running its own body.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorvodex.dots.component.R;
import com.lorvodex.dots.component.outfit.element.card.OutfitImageCardContainer;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * An instance exists only once bind has found all eighteen child views plus the root, and every
 * field is final, so a binding keeps pointing at the same views for its whole life.
 */
public class DotsOutfitImageCardBinding implements ViewBinding {
  /**
   * bind casts the view it was given to FrameLayout when it builds the instance, so the layout's
   * root must be a FrameLayout or bind fails with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView action;

  @NonNull
  public final TextView busyLabel;

  @NonNull
  public final View busyMask;

  @NonNull
  public final LinearLayout busyOverlay;

  @NonNull
  public final OutfitImageCardContainer cardContainer;

  @NonNull
  public final SimpleDraweeView image;

  @NonNull
  public final View moreEntryBackdrop;

  @NonNull
  public final View moreEntryShadow;

  @NonNull
  public final View moreEntryTint;

  @NonNull
  public final TextView moreLabel;

  @NonNull
  public final LinearLayout pageLoadingContent;

  @NonNull
  public final TextView pageLoadingLabel;

  @NonNull
  public final LottieAnimationView pageProgress;

  @NonNull
  public final ImageView remove;

  @NonNull
  public final View selection;

  @NonNull
  public final LottieAnimationView starLottie;

  @NonNull
  public final ImageView timeoutIcon;

  @NonNull
  public final View unreadDot;

  /**
   * Does no checking of its own; bind calls it only after every lookup has returned a non-null
   * view of the declared type.
   */
  public DotsOutfitImageCardBinding(@NonNull FrameLayout rootView, @NonNull TextView action,
      @NonNull TextView busyLabel, @NonNull View busyMask, @NonNull LinearLayout busyOverlay,
      @NonNull OutfitImageCardContainer cardContainer, @NonNull SimpleDraweeView image,
      @NonNull View moreEntryBackdrop, @NonNull View moreEntryShadow, @NonNull View moreEntryTint,
      @NonNull TextView moreLabel, @NonNull LinearLayout pageLoadingContent,
      @NonNull TextView pageLoadingLabel, @NonNull LottieAnimationView pageProgress,
      @NonNull ImageView remove, @NonNull View selection, @NonNull LottieAnimationView starLottie,
      @NonNull ImageView timeoutIcon, @NonNull View unreadDot) {
    this.rootView = rootView;
    this.action = action;
    this.busyLabel = busyLabel;
    this.busyMask = busyMask;
    this.busyOverlay = busyOverlay;
    this.cardContainer = cardContainer;
    this.image = image;
    this.moreEntryBackdrop = moreEntryBackdrop;
    this.moreEntryShadow = moreEntryShadow;
    this.moreEntryTint = moreEntryTint;
    this.moreLabel = moreLabel;
    this.pageLoadingContent = pageLoadingContent;
    this.pageLoadingLabel = pageLoadingLabel;
    this.pageProgress = pageProgress;
    this.remove = remove;
    this.selection = selection;
    this.starLottie = starLottie;
    this.timeoutIcon = timeoutIcon;
    this.unreadDot = unreadDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // When PatchProxy reports a supported result, that result is cast to FrameLayout and returned
    // in place of rootView.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitImageCardBinding.class, 100131);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  /**
   * Passing parent lets the inflater build layout params for the root. attachToParent is still
   * passed as false because inflate would otherwise return parent instead of the card's own root.
   * The root is then added by hand, so bind always receives the card's FrameLayout.
   */
  @NonNull
  public static DotsOutfitImageCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed so it can travel with the other arguments to the proxy; a supported
    // result skips inflation entirely.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsOutfitImageCardBinding.class, 100133);
    if (proxyResult.isSupported) {
      return (DotsOutfitImageCardBinding) proxyResult.result;
    }
    View root = inflater.inflate(R.layout.dots_outfit_image_card, parent, false);
    // This branch calls addView on parent, so a caller that asks to attach must also pass a
    // non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * There is no partial binding: either every child is found or the method throws.
   */
  @NonNull
  public static DotsOutfitImageCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DotsOutfitImageCardBinding.class, 100134);
    if (proxyResult.isSupported) {
      return (DotsOutfitImageCardBinding) proxyResult.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so a null result breaks out with id still naming that
    // view. For example, with both busy_label and image absent, the exception names busy_label
    // because it is checked first.
    missingId: {
      id = R.id.action;
      // findChildViewById searches rootView's descendants. Its generic result is cast to TextView
      // at this assignment, so a view with this id of another class throws ClassCastException here
      // rather than taking the missing-view path.
      TextView action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.busy_label;
      TextView busyLabel = ViewBindings.findChildViewById(rootView, id);
      if (busyLabel == null) {
        break missingId;
      }

      id = R.id.busy_mask;
      View busyMask = ViewBindings.findChildViewById(rootView, id);
      if (busyMask == null) {
        break missingId;
      }

      id = R.id.busy_overlay;
      LinearLayout busyOverlay = ViewBindings.findChildViewById(rootView, id);
      if (busyOverlay == null) {
        break missingId;
      }

      id = R.id.card_container;
      OutfitImageCardContainer cardContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardContainer == null) {
        break missingId;
      }

      id = R.id.image;
      SimpleDraweeView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.more_entry_backdrop;
      View moreEntryBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (moreEntryBackdrop == null) {
        break missingId;
      }

      id = R.id.more_entry_shadow;
      View moreEntryShadow = ViewBindings.findChildViewById(rootView, id);
      if (moreEntryShadow == null) {
        break missingId;
      }

      id = R.id.more_entry_tint;
      View moreEntryTint = ViewBindings.findChildViewById(rootView, id);
      if (moreEntryTint == null) {
        break missingId;
      }

      id = R.id.more_label;
      TextView moreLabel = ViewBindings.findChildViewById(rootView, id);
      if (moreLabel == null) {
        break missingId;
      }

      id = R.id.page_loading_content;
      LinearLayout pageLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (pageLoadingContent == null) {
        break missingId;
      }

      id = R.id.page_loading_label;
      TextView pageLoadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (pageLoadingLabel == null) {
        break missingId;
      }

      id = R.id.page_progress;
      LottieAnimationView pageProgress = ViewBindings.findChildViewById(rootView, id);
      if (pageProgress == null) {
        break missingId;
      }

      id = R.id.remove;
      ImageView remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.selection;
      View selection = ViewBindings.findChildViewById(rootView, id);
      if (selection == null) {
        break missingId;
      }

      id = R.id.star_lottie;
      LottieAnimationView starLottie = ViewBindings.findChildViewById(rootView, id);
      if (starLottie == null) {
        break missingId;
      }

      id = R.id.timeout_icon;
      ImageView timeoutIcon = ViewBindings.findChildViewById(rootView, id);
      if (timeoutIcon == null) {
        break missingId;
      }

      id = R.id.unread_dot;
      View unreadDot = ViewBindings.findChildViewById(rootView, id);
      if (unreadDot == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded.
      return new DotsOutfitImageCardBinding((FrameLayout) rootView, action, busyLabel, busyMask,
          busyOverlay, cardContainer, image, moreEntryBackdrop, moreEntryShadow, moreEntryTint,
          moreLabel, pageLoadingContent, pageLoadingLabel, pageProgress, remove, selection,
          starLottie, timeoutIcon, unreadDot);
    }
    // Only reachable through a break, so id holds the first missing view's id, and getResourceName
    // turns it into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get a NullPointerException carrying that name, never a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
