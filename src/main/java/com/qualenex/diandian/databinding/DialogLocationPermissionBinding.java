/*
 * Binds the location-permission dialog, keeping its intro image and its agree and cancel views
 * alongside the root. Inflation runs from the one-argument inflate, through the three-argument
 * one, to bind, which finds the three children and builds the binding. Each method first lets
 * PatchProxy supply a result and returns it when isSupported is set. bind throws when a required
 * child is absent.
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

public class DialogLocationPermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView introImage;

  @NonNull
  public final RoundTextView agreeButton;

  @NonNull
  public final RoundTextView cancelButton;

  public DialogLocationPermissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView introImage, @NonNull RoundTextView agreeButton,
      @NonNull RoundTextView cancelButton) {
    this.rootView = rootView;
    this.introImage = introImage;
    this.agreeButton = agreeButton;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {

    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DialogLocationPermissionBinding.class, 87959);
    if (proxyResult.isSupported) {
        return (ConstraintLayout) proxyResult.result;
    }

    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // A supported proxy result here is returned without reaching the three-argument inflate or its
    // proxy check.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, DialogLocationPermissionBinding.class, 87960);
    if (proxyResult.isSupported) {
        return (DialogLocationPermissionBinding) proxyResult.result;
    }

    // No parent is passed, so the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogLocationPermissionBinding.class, 87961);
    if (proxyResult.isSupported) {
        return (DialogLocationPermissionBinding) proxyResult.result;
    }

    // The root is inflated against parent without attaching, so it takes layout params from
    // parent. The addView below attaches it only on request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DialogLocationPermissionBinding.class, 87962);
    if (proxyResult.isSupported) {
        return (DialogLocationPermissionBinding) proxyResult.result;
    }

    // On the first missing view, leave the block and report its resource name.
    int id;
    // Lookups run in the order iv_intro, tv_agree, tv_cancel, each setting id first, so a break
    // leaves id on the first absent view.
    missingId: {
      id = R.id.iv_intro;
      GlideImageView introImage = ViewBindings.findChildViewById(rootView, id);
      if (introImage == null) {
        break missingId;
      }

      id = R.id.tv_agree;
      RoundTextView agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      RoundTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, and it runs only after all three
      // children were found.
      return new DialogLocationPermissionBinding((ConstraintLayout) rootView, introImage,
          agreeButton, cancelButton);
    }
    // getResourceName yields a package:type/entry name, which becomes the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
