/*
 * Gives typed access to the views of the chat share image preview layout. inflate expands the
 * layout resource, and bind then finds six required child views by id and stores them in final
 * fields. A binding is only built once every lookup succeeds. Otherwise bind stops at the first
 * absent view and throws an exception naming that id.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public final class ChatShareLayoutImagePreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final GlideImageView givShareClose;

  @NonNull
  public final GlideImageView horizontalIcon;

  @NonNull
  public final GlideImageView ivShareWechat;

  @NonNull
  public final ConstraintLayout shareWechatLayout;

  @NonNull
  public final TextView tvShareTitle;

  @NonNull
  public final TextView tvShareWechat;

  /**
   * Stores the views exactly as given and checks nothing, so callers other than bind must supply
   * non-null views from the same layout.
   */
  public ChatShareLayoutImagePreviewBinding(@NonNull LinearLayout rootView,
      @NonNull GlideImageView givShareClose, @NonNull GlideImageView horizontalIcon,
      @NonNull GlideImageView ivShareWechat, @NonNull ConstraintLayout shareWechatLayout,
      @NonNull TextView tvShareTitle, @NonNull TextView tvShareWechat) {
    this.rootView = rootView;
    this.givShareClose = givShareClose;
    this.horizontalIcon = horizontalIcon;
    this.ivShareWechat = ivShareWechat;
    this.shareWechatLayout = shareWechatLayout;
    this.tvShareTitle = tvShareTitle;
    this.tvShareWechat = tvShareWechat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatShareLayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatShareLayoutImagePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the inflated root itself is returned rather than the parent,
    // and it is added afterwards only on request; attachToParent true therefore requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.chat_share_layout_image_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatShareLayoutImagePreviewBinding bind(@NonNull View rootView) {
    // Tracks the id of the view being looked up so a missing one can be reported by name.
    int id;
    // Labeled block: a null lookup breaks out with id still holding that view's id and skips the
    // constructor; lookups run in field order, so only the first missing view is reported.
    missingId: {
      id = R.id.giv_share_close;
      GlideImageView givShareClose = ViewBindings.findChildViewById(rootView, id);
      if (givShareClose == null) {
        break missingId;
      }

      id = R.id.horizontal_icon;
      GlideImageView horizontalIcon = ViewBindings.findChildViewById(rootView, id);
      if (horizontalIcon == null) {
        break missingId;
      }

      id = R.id.iv_share_wechat;
      GlideImageView ivShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (ivShareWechat == null) {
        break missingId;
      }

      id = R.id.share_wechat_layout;
      ConstraintLayout shareWechatLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareWechatLayout == null) {
        break missingId;
      }

      id = R.id.tv_share_title;
      TextView tvShareTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShareTitle == null) {
        break missingId;
      }

      id = R.id.tv_share_wechat;
      TextView tvShareWechat = ViewBindings.findChildViewById(rootView, id);
      if (tvShareWechat == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a LinearLayout; another root type
      // throws ClassCastException.
      return new ChatShareLayoutImagePreviewBinding((LinearLayout) rootView, givShareClose,
          horizontalIcon, ivShareWechat, shareWechatLayout, tvShareTitle, tvShareWechat);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
