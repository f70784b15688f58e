/*
 * Binds the long-image answer layout. inflate creates the tree, bind resolves the six child ids in
 * declaration order, and the constructor stores them as final public fields next to the root. The
 * single-image view and the multi-image group are both required, so bind succeeds only when the
 * layout contains both. A missing child aborts binding with an exception naming its resource.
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

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.chat_answer_long_image_layout: one large image, or up to three thumbnails with a count label.
 */
public final class ChatAnswerLongImageLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView chatImage1;

  @NonNull
  public final GlideImageView chatImage2;

  @NonNull
  public final GlideImageView chatImage3;

  @NonNull
  public final TextView chatImageNum;

  @NonNull
  public final ConstraintLayout chatMultiImageLayout;

  @NonNull
  public final GlideImageView chatSingleImage;

  /**
   * Takes the views exactly as given, with no null or type checks. Callers other than bind must
   * supply views from the same tree themselves.
   */
  public ChatAnswerLongImageLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull GlideImageView chatImage1, @NonNull GlideImageView chatImage2, @NonNull GlideImageView chatImage3, @NonNull TextView chatImageNum, @NonNull ConstraintLayout chatMultiImageLayout, @NonNull GlideImageView chatSingleImage) {
    this.rootView = rootView;
    this.chatImage1 = chatImage1;
    this.chatImage2 = chatImage2;
    this.chatImage3 = chatImage3;
    this.chatImageNum = chatImageNum;
    this.chatMultiImageLayout = chatMultiImageLayout;
    this.chatSingleImage = chatSingleImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflate(inflater, null, false), so the result is detached and its root has no
   * layout params from a parent.
   */
  @NonNull
  public static ChatAnswerLongImageLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatAnswerLongImageLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached, so the returned view is the new root. When attachToParent is true
    // the root is added afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_answer_long_image_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerLongImageLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block used as a jump target: any null lookup breaks to the error path with id still
    // set to the view that was missing. For example, it holds chat_image_3 when the first two
    // images were found.
    missingId: {
      id = R.id.chat_image_1;
      GlideImageView chatImage1 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage1 == null) {
        break missingId;
      }

      id = R.id.chat_image_2;
      GlideImageView chatImage2 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage2 == null) {
        break missingId;
      }

      id = R.id.chat_image_3;
      GlideImageView chatImage3 = ViewBindings.findChildViewById(rootView, id);
      if (chatImage3 == null) {
        break missingId;
      }

      id = R.id.chat_image_num;
      TextView chatImageNum = ViewBindings.findChildViewById(rootView, id);
      if (chatImageNum == null) {
        break missingId;
      }

      id = R.id.chat_multi_image_layout;
      ConstraintLayout chatMultiImageLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatMultiImageLayout == null) {
        break missingId;
      }

      id = R.id.chat_single_image;
      GlideImageView chatSingleImage = ViewBindings.findChildViewById(rootView, id);
      if (chatSingleImage == null) {
        break missingId;
      }

      return new ChatAnswerLongImageLayoutBinding((ConstraintLayout) rootView, chatImage1, chatImage2, chatImage3, chatImageNum, chatMultiImageLayout, chatSingleImage);
    }
    // getResourceName turns the int id back into its package:id/name string, so the exception text
    // names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
