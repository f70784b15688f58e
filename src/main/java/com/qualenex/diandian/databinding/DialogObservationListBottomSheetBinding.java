/*
 * Binds the observation list bottom sheet. inflate builds the tree, and bind looks up five
 * children, including the RecyclerView and the loading frame with its image. The constructor
 * stores them beside the ConstraintLayout root. No adapter or state is set here; the fields are
 * plain references. The first absent child, in lookup order, aborts binding with an exception
 * naming it.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.dialog_observation_list_bottom_sheet: the sources list with title, back and loading state.
 */
public final class DialogObservationListBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final FrameLayout loadingLayout;

  @NonNull
  public final ImageView loadingImage;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView titleText;

  /**
   * Takes the views unchecked. loadingImage and backButton are both ImageView, so swapping their
   * argument order would compile and bind the wrong views.
   */
  public DialogObservationListBottomSheetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton, @NonNull FrameLayout loadingLayout, @NonNull ImageView loadingImage, @NonNull RecyclerView recyclerView, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.loadingLayout = loadingLayout;
    this.loadingImage = loadingImage;
    this.recyclerView = recyclerView;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing a null parent leaves the root without layout params from any container.
   */
  @NonNull
  public static DialogObservationListBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogObservationListBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation means the return value is always the new root. With attachToParent true,
    // addView attaches it and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_observation_list_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogObservationListBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so on a break it holds the first missing id. For example,
    // if back_button and loading_layout are found but loading_image is missing, the report names
    // loading_image.
    missingId: {
      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      FrameLayout loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.loading_image;
      ImageView loadingImage = ViewBindings.findChildViewById(rootView, id);
      if (loadingImage == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogObservationListBottomSheetBinding((ConstraintLayout) rootView, backButton, loadingLayout, loadingImage, recyclerView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
