/*
 * Binds the image-input permission dialog layout. inflate produces the tree, bind fetches six
 * named children, and the constructor records them with the ConstraintLayout root. Each call
 * creates a fresh object, and instances share nothing. Binding fails fast at the first absent
 * child with an exception that names its id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.dialog_image_input_permission: why a permission is asked, with confirm, cancel and close.
 */
public final class DialogImageInputPermissionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Parameter order is the field order and matches the lookup order in bind. Changing one without
   * the others can swap views of the same type, such as btnCancel and btnConfirm, without a
   * compile error.
   */
  public DialogImageInputPermissionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel, @NonNull ImageView btnClose, @NonNull TextView btnConfirm, @NonNull ImageView ivIcon, @NonNull TextView tvDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnClose = btnClose;
    this.btnConfirm = btnConfirm;
    this.ivIcon = ivIcon;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree with no parent to size against, so the root carries no layout params
   * until it is added somewhere.
   */
  @NonNull
  public static DialogImageInputPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImageInputPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the root. Attaching is done by hand below and only
    // when asked, and it throws NullPointerException if parent is null at that point.
    View root = inflater.inflate(R.layout.dialog_image_input_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImageInputPermissionBinding bind(@NonNull View rootView) {
    int id;
    // On any null lookup, control leaves the block with id set to the view just searched, skipping
    // the constructor. With btn_close missing, the report names btn_close even if later views are
    // also gone.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogImageInputPermissionBinding((ConstraintLayout) rootView, btnCancel, btnClose, btnConfirm, ivIcon, tvDesc, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
