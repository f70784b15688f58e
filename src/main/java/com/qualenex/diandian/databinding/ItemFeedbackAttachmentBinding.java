/*
 * Wraps the view tree of R.layout.item_feedback_attachment so callers reach its image, remove icon
 * and video-play icon as fields. inflate builds the tree and passes it to bind. bind looks up the
 * three children by id in a fixed order and returns a holder, or throws naming the first id it
 * could not find. getRoot, inflate and bind each ask PatchProxy first and return its result
 * instead whenever isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemFeedbackAttachmentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView givImage;

  @NonNull
  public final ImageView ivRemove;

  @NonNull
  public final ImageView ivVideoPlay;

  public ItemFeedbackAttachmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView givImage, @NonNull ImageView ivRemove,
      @NonNull ImageView ivVideoPlay) {
    this.rootView = rootView;
    this.givImage = givImage;
    this.ivRemove = ivRemove;
    this.ivVideoPlay = ivVideoPlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When PatchProxy reports isSupported, its result is cast and returned and the stored rootView
    // is not read.
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemFeedbackAttachmentBinding.class, 87385);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemFeedbackAttachmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag is boxed so it travels with the other arguments as an object; a supported result
    // skips inflation and binding entirely.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemFeedbackAttachmentBinding.class, 87387);
    if(proxyResult.isSupported){
        return (ItemFeedbackAttachmentBinding)proxyResult.result;
    }
    // Giving the inflater the parent with false sizes the root with the parent's layout params
    // without adding it; the add happens below, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.item_feedback_attachment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFeedbackAttachmentBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemFeedbackAttachmentBinding.class, 87388);
    if(proxyResult.isSupported){
        return (ItemFeedbackAttachmentBinding)proxyResult.result;
    }
    int id;
    // Each step writes its id before searching, so a break leaves id at the first missing view;
    // only when all three are found does control reach the return.
    missingId: {
      id = R.id.giv_image;
      GlideImageView givImage = ViewBindings.findChildViewById(rootView, id);
      if (givImage == null) {
        break missingId;
      }

      id = R.id.iv_remove;
      ImageView ivRemove = ViewBindings.findChildViewById(rootView, id);
      if (ivRemove == null) {
        break missingId;
      }

      id = R.id.iv_video_play;
      ImageView ivVideoPlay = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoPlay == null) {
        break missingId;
      }

      return new ItemFeedbackAttachmentBinding((ConstraintLayout) rootView, givImage, ivRemove,
          ivVideoPlay);
    }
    // getResourceName turns the id into its full name, for example package:id/iv_remove when the
    // remove icon is absent, and that name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
