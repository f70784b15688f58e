/*
 * Binds process_think_view, the ConstraintLayout that holds a GlideImageView, a
 * LottieAnimationView and a TextView. Both inflate overloads end in bind, and bind may also be
 * given a root inflated elsewhere. bind looks up glide_image_view, lottie_animation_view and
 * text_view in that order and builds the binding only when all three exist. The first missing one
 * ends the lookup with a NullPointerException naming its resource. The fields are final and set
 * once in the constructor, so a binding always refers to the views of the one root it was built
 * from.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.process_think_view: the thinking state icon, animation and label.
 */
public final class ProcessThinkViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView glideImageView;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final TextView textView;

  public ProcessThinkViewBinding(@NonNull ConstraintLayout rootView, @NonNull GlideImageView glideImageView, @NonNull LottieAnimationView lottieAnimationView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.glideImageView = glideImageView;
    this.lottieAnimationView = lottieAnimationView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProcessThinkViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProcessThinkViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.process_think_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProcessThinkViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.glide_image_view;
      GlideImageView glideImageView = ViewBindings.findChildViewById(rootView, id);
      if (glideImageView == null) {
        break missingId;
      }

      id = R.id.lottie_animation_view;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.text_view;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new ProcessThinkViewBinding((ConstraintLayout) rootView, glideImageView, lottieAnimationView, textView);
    }
    // This is reached only through a break, when id holds the lookup that returned null.
    // getResourceName turns that id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
