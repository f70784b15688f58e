/*
 * Binds the image input layout: inflate builds the layout and passes its root to bind, which finds
 * the picked-image view, the overlay button and the pill button in that order. The constructor and
 * rootView are private, so a holder exists only once all three lookups have succeeded. On the
 * first failure bind throws a NullPointerException naming the id that was missing.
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
 * Holds the views of R.layout.activity_image_input that ImageInputActivity uses: the picked image,
 * the camera button and the album button.
 */
public final class ActivityImageInputBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageContent;

  @NonNull
  public final ImageView ivOverlayButton;

  @NonNull
  public final TextView tvPillButton;

  private ActivityImageInputBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageContent, @NonNull ImageView ivOverlayButton, @NonNull TextView tvPillButton) {
    this.rootView = rootView;
    this.imageContent = imageContent;
    this.ivOverlayButton = ivOverlayButton;
    this.tvPillButton = tvPillButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params while attachToRoot stays false; the root is added
    // afterwards only if attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageInputBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id at the view that was not found;
    // if tv_pill_button is missing, the first two lookups succeed and the message names
    // tv_pill_button.
    missingId: {
      id = R.id.image_content;
      ImageView imageContent = ViewBindings.findChildViewById(rootView, id);
      if (imageContent == null) {
        break missingId;
      }

      id = R.id.iv_overlay_button;
      ImageView ivOverlayButton = ViewBindings.findChildViewById(rootView, id);
      if (ivOverlayButton == null) {
        break missingId;
      }

      id = R.id.tv_pill_button;
      TextView tvPillButton = ViewBindings.findChildViewById(rootView, id);
      if (tvPillButton == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityImageInputBinding((ConstraintLayout) rootView, imageContent, ivOverlayButton, tvPillButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
