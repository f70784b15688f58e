/*
 * Builds typed access to the activity_clip layout: a ConstraintLayout root holding a ClipImageView
 * at cropImage, a GlideImageView at giv_black and a RoundTextView at rtv_modify. inflate inflates
 * the layout and passes the root to bind, which checks the three ids in that order and throws
 * NullPointerException naming the first that is missing. giv_black and rtv_modify are the same ids
 * that ActivityAvatarPreViewBinding looks up, and each layout resolves them within its own root.
 * Every method first gives PatchProxy the chance to return a result instead.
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
import com.qualenex.diandian.clip.ClipImageView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class ActivityClipBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.cropImage; the layout must declare it as a ClipImageView or the assignment in
   * bind fails with ClassCastException.
   */
  @NonNull
  public final ClipImageView cropImage;

  @NonNull
  public final GlideImageView blackImage;

  /**
   * Set to the root itself by cast, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RoundTextView modifyButton;

  /**
   * Performs no checks; instances built here directly can hold nulls despite the annotations.
   */
  public ActivityClipBinding(@NonNull ConstraintLayout rootView, @NonNull ClipImageView cropImage,
      @NonNull GlideImageView blackImage, @NonNull ConstraintLayout containerLayout,
      @NonNull RoundTextView modifyButton) {
    this.rootView = rootView;
    this.cropImage = cropImage;
    this.blackImage = blackImage;
    this.containerLayout = containerLayout;
    this.modifyButton = modifyButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported proxy result takes precedence over the stored root.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityClipBinding.class, 88501);
    if (proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityClipBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityClipBinding.class, 88502);
    if (proxy.isSupported) {
      return (ActivityClipBinding)proxy.result;
    }
    // Equivalent to inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityClipBinding.class, 88503);
    if (proxy.isSupported) {
      return (ActivityClipBinding)proxy.result;
    }
    // Inflated detached and then attached by addView when requested, so a null parent together
    // with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_clip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClipBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityClipBinding.class, 88504);
    if (proxy.isSupported) {
      return (ActivityClipBinding)proxy.result;
    }
    int id;
    // On a failed lookup, the break leaves id at that lookup's value, which the message below
    // reports.
    missingId: {
      id = R.id.cropImage;
      ClipImageView cropImage = ViewBindings.findChildViewById(rootView, id);
      if (cropImage == null) {
        break missingId;
      }

      id = R.id.giv_black;
      GlideImageView blackImage = ViewBindings.findChildViewById(rootView, id);
      if (blackImage == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws before the remaining lookup runs.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.rtv_modify;
      RoundTextView modifyButton = ViewBindings.findChildViewById(rootView, id);
      if (modifyButton == null) {
        break missingId;
      }

      // Reached only when cropImage, giv_black and rtv_modify all resolved.
      return new ActivityClipBinding((ConstraintLayout) rootView, cropImage, blackImage,
          containerLayout, modifyButton);
    }
    // Converts the failing id to its resource name; this is reached only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
