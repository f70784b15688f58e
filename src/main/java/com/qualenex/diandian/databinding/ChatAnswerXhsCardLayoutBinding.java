/*
 * Holds typed references to the views of the chat_answer_xhs_card_layout resource. The card has a
 * root constraint layout with an inner card root, four GlideImageViews, a LinearLayout and three
 * TextViews. inflate creates the tree detached, attaches it only on request, then delegates to
 * bind. bind resolves the nine children in a fixed order and throws with the name of the first one
 * not found. Each public method first calls PatchProxy and returns the proxy's result instead
 * whenever that result reports isSupported.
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
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAnswerXhsCardLayoutBinding implements ViewBinding {
  /**
   * The ConstraintLayout that getRoot returns, unless a supported proxy result overrides it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A separate child found by id, unlike rootLayout, which is the view handed to bind.
   */
  @NonNull
  public final ConstraintLayout clCardRoot;

  @NonNull
  public final GlideImageView givSelect;

  @NonNull
  public final GlideImageView ivCover;

  @NonNull
  public final GlideImageView ivCoverOval;

  @NonNull
  public final GlideImageView ivLogo;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  /**
   * Seven of the parameters share types: four GlideImageView and three TextView. Their positions
   * must match the call in bind, since a swap between same-typed arguments is not caught by the
   * compiler.
   */
  public ChatAnswerXhsCardLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCardRoot, @NonNull GlideImageView givSelect,
      @NonNull GlideImageView ivCover, @NonNull GlideImageView ivCoverOval,
      @NonNull GlideImageView ivLogo, @NonNull LinearLayout llSource, @NonNull TextView tvContent,
      @NonNull TextView tvSource, @NonNull TextView tvTitle) {
    this.rootLayout = rootView;
    this.clCardRoot = clCardRoot;
    this.givSelect = givSelect;
    this.ivCover = ivCover;
    this.ivCoverOval = ivCoverOval;
    this.ivLogo = ivLogo;
    this.llSource = llSource;
    this.tvContent = tvContent;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported proxy result is returned in place of rootLayout.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerXhsCardLayoutBinding.class, 87882);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerXhsCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed so it can be passed as an object argument.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerXhsCardLayoutBinding.class, 87884);
    if (result.isSupported) {
      return (ChatAnswerXhsCardLayoutBinding) result.result;
    }
    // The view is created detached. If attachToParent is true, parent must not be null, or the
    // addView call below throws.
    View root = inflater.inflate(R.layout.chat_answer_xhs_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs on the new root, so lookups never search the rest of parent.
    return bind(root);
  }

  @NonNull
  public static ChatAnswerXhsCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerXhsCardLayoutBinding.class, 87885);
    if (result.isSupported) {
      return (ChatAnswerXhsCardLayoutBinding) result.result;
    }
    // Breaks out with the id of the first required child that is missing.
    int id;
    // The labeled block turns every failed lookup into a single exit path. Only the successful
    // path reaches the return inside it.
    missingId: {
      // Checks run in alphabetical order of the id names. If tv_title and iv_logo are both absent,
      // iv_logo is checked first and is the one reported.
      id = R.id.cl_card_root;
      ConstraintLayout clCardRoot = ViewBindings.findChildViewById(rootView, id);
      if (clCardRoot == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      // The assignment casts the found view. A view with this id but a class other than
      // GlideImageView throws ClassCastException here.
      GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_cover_oval;
      GlideImageView ivCoverOval = ViewBindings.findChildViewById(rootView, id);
      if (ivCoverOval == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      GlideImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast only after all nine lookups pass. A root of another type that has every
      // child fails here with ClassCastException.
      return new ChatAnswerXhsCardLayoutBinding((ConstraintLayout) rootView, clCardRoot, givSelect,
          ivCover, ivCoverOval, ivLogo, llSource, tvContent, tvSource, tvTitle);
    }
    // id still holds the failing id, so the message names the first missing child, such as
    // tv_source when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
