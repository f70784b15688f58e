/*
 * Binds the camera-or-album choice layout, which has a LinearLayout root. inflate builds the tree,
 * and bind requires btn_camera and btn_image before constructing the binding. If either is absent
 * bind throws, naming btn_camera first when both are missing.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.dialog_input_image_layout: pick from camera or album.
 */
public final class DialogInputImageLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCamera;

  @NonNull
  public final TextView btnImage;

  public DialogInputImageLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnCamera, @NonNull TextView btnImage) {
    this.rootView = rootView;
    this.btnCamera = btnCamera;
    this.btnImage = btnImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogInputImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent only decides the manual addView. The inflater always gets false, so it returns
   * the new root, and the parent, if any, only supplies layout params.
   */
  @NonNull
  public static DialogInputImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_input_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_camera;
      TextView btnCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnCamera == null) {
        break missingId;
      }

      id = R.id.btn_image;
      TextView btnImage = ViewBindings.findChildViewById(rootView, id);
      if (btnImage == null) {
        break missingId;
      }

      // Reached only when both lookups returned views. The root is then cast to LinearLayout,
      // which fails with ClassCastException for another root type.
      return new DialogInputImageLayoutBinding((LinearLayout) rootView, btnCamera, btnImage);
    }
    // The numeric id left by the break is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
