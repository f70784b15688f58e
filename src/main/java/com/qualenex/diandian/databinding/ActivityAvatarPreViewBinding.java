/*
 * Binds the activity_avatar_pre_view layout into typed fields for its root and three children.
 * inflate inflates the layout, optionally adds it to a parent, and then hands the root to bind,
 * which looks up giv_avatar, giv_black and rtv_modify in that order and throws
 * NullPointerException naming the first one it cannot find. Each public method first asks
 * PatchProxy whether it handles the call and returns the proxy's result when it does.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class ActivityAvatarPreViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Two GlideImageView children, bound from R.id.giv_avatar and R.id.giv_black respectively.
   */
  @NonNull
  public final GlideImageView avatarImage;

  @NonNull
  public final GlideImageView blackImage;

  /**
   * Same object as rootView, since bind takes it from the root by cast rather than by lookup.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Bound from R.id.rtv_modify and must be a RoundTextView in the layout.
   */
  @NonNull
  public final RoundTextView modifyButton;

  public ActivityAvatarPreViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView avatarImage, @NonNull GlideImageView blackImage,
      @NonNull ConstraintLayout containerLayout, @NonNull RoundTextView modifyButton) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.blackImage = blackImage;
    this.containerLayout = containerLayout;
    this.modifyButton = modifyButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Falls back to returning the stored root whenever the proxy does not support the call.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityAvatarPreViewBinding.class, 88454);
    if (proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityAvatarPreViewBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityAvatarPreViewBinding.class, 88455);
    if (proxy.isSupported) {
      return (ActivityAvatarPreViewBinding)proxy.result;
    }
    // Delegates with a null parent and no attaching, so the caller must add the returned root to a
    // view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAvatarPreViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityAvatarPreViewBinding.class, 88456);
    if (proxy.isSupported) {
      return (ActivityAvatarPreViewBinding)proxy.result;
    }
    // The parent is passed for layout params only; attaching happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_avatar_pre_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAvatarPreViewBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityAvatarPreViewBinding.class, 88457);
    if (proxy.isSupported) {
      return (ActivityAvatarPreViewBinding)proxy.result;
    }
    int id;
    // If a lookup returns null, the break skips to the throw below with id still holding that
    // lookup's id.
    missingId: {
      id = R.id.giv_avatar;
      GlideImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.giv_black;
      GlideImageView blackImage = ViewBindings.findChildViewById(rootView, id);
      if (blackImage == null) {
        break missingId;
      }

      // Throws ClassCastException instead of NullPointerException if the root is not a
      // ConstraintLayout.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.rtv_modify;
      RoundTextView modifyButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyButton == null) {
        break missingId;
      }

      return new ActivityAvatarPreViewBinding((ConstraintLayout) rootView, avatarImage, blackImage,
          containerLayout, modifyButton);
    }
    // Runs only after a break, never after a successful return.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
