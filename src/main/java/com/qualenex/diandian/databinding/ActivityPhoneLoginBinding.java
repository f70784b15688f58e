/*
 * Binds the phone login layout: a ConstraintLayout root holding the back button, title, area code
 * and phone number inputs, a clear icon, the agreement row with its tick icon and protocol text,
 * and the verify button. inflate builds the layout and passes its root to bind, which looks up
 * nine child views one after another and creates the holder only when every one is found. On the
 * first failed lookup bind stops and throws a NullPointerException naming that id, so a layout
 * missing any of these views cannot be bound at all.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
 * Holds the views of R.layout.activity_phone_login: phone number entry, area code, agreement tick and the verify button.
 */
public final class ActivityPhoneLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * ivAgree and ivClear are typed as GlideImageView; if the layout declares those ids with another
   * view class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final GlideImageView ivAgree;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final GlideImageView ivClear;

  @NonNull
  public final LinearLayout layoutAgree;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvProtocol;

  @NonNull
  public final TextView tvVerify;

  /**
   * tvZone is an EditText despite its prefix, so the area code is editable text like phoneInput.
   */
  @NonNull
  public final EditText tvZone;

  public ActivityPhoneLoginBinding(@NonNull ConstraintLayout rootView, @NonNull GlideImageView ivAgree, @NonNull ImageView ivBack, @NonNull GlideImageView ivClear, @NonNull LinearLayout layoutAgree, @NonNull EditText phoneInput, @NonNull TextView tvTitle, @NonNull TextView tvProtocol, @NonNull TextView tvVerify, @NonNull EditText tvZone) {
    this.rootView = rootView;
    this.ivAgree = ivAgree;
    this.ivBack = ivBack;
    this.ivClear = ivClear;
    this.layoutAgree = layoutAgree;
    this.phoneInput = phoneInput;
    this.tvTitle = tvTitle;
    this.tvProtocol = tvProtocol;
    this.tvVerify = tvVerify;
    this.tvZone = tvZone;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPhoneLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params; the
    // optional addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_phone_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPhoneLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in id-name order, not screen order; if both iv_clear and tv_verify were missing,
    // the exception would name iv_clear, the earlier lookup.
    missingId: {
      id = R.id.iv_agree;
      GlideImageView ivAgree = ViewBindings.findChildViewById(rootView, id);
      if (ivAgree == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      GlideImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_agree;
      LinearLayout layoutAgree = ViewBindings.findChildViewById(rootView, id);
      if (layoutAgree == null) {
        break missingId;
      }

      id = R.id.phone_input;
      EditText phoneInput = ViewBindings.findChildViewById(rootView, id);
      if (phoneInput == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_protocol;
      TextView tvProtocol = ViewBindings.findChildViewById(rootView, id);
      if (tvProtocol == null) {
        break missingId;
      }

      id = R.id.tv_verify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      id = R.id.tv_zone;
      EditText tvZone = ViewBindings.findChildViewById(rootView, id);
      if (tvZone == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException; the arguments
      // follow the constructor's order.
      return new ActivityPhoneLoginBinding((ConstraintLayout) rootView, ivAgree, ivBack, ivClear, layoutAgree, phoneInput, tvTitle, tvProtocol, tvVerify, tvZone);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
