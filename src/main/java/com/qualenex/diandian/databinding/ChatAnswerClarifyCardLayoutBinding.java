/*
 * Binds the clarify-card layout: a ConstraintLayout root holding a submit text button, a select
 * image, an options container, a rounded linear layout, a shadow layout and a line-height text
 * view for the clarify content. inflate loads R.layout.chat_answer_clarify_card_layout unattached,
 * adds it to the parent on request and hands the root to bind. bind checks the six ids in order,
 * throws for the first one absent, and otherwise passes the cast root and children to the
 * constructor. getRoot, inflate and bind each return a PatchProxy result directly when it reports
 * isSupported.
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

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundLinearLayout;

public class ChatAnswerClarifyCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView submitButton;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final LinearLayout optionsContainer;

  @NonNull
  public final RoundLinearLayout roundLayout;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final LineHeightTextView clarifyContentText;

  /**
   * Stores the references unchanged; they are non-null only because bind rejects any missing child
   * before calling here.
   */
  public ChatAnswerClarifyCardLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull TextView submitButton, @NonNull GlideImageView selectImage,
      @NonNull LinearLayout optionsContainer, @NonNull RoundLinearLayout roundLayout,
      @NonNull ShadowLayout shadowLayout, @NonNull LineHeightTextView clarifyContentText) {
    this.root = root;
    this.submitButton = submitButton;
    this.selectImage = selectImage;
    this.optionsContainer = optionsContainer;
    this.roundLayout = roundLayout;
    this.shadowLayout = shadowLayout;
    this.clarifyContentText = clarifyContentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Falls through to the root field when the proxy result is not supported.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerClarifyCardLayoutBinding.class, 87716);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return root;
  }

  @NonNull
  public static ChatAnswerClarifyCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerClarifyCardLayoutBinding.class, 87718);
    if (result.isSupported) {
      return (ChatAnswerClarifyCardLayoutBinding) result.result;
    }
    // The parent, when given, supplies layout parameters even though the root is not attached
    // during inflation.
    View root = inflater.inflate(R.layout.chat_answer_clarify_card_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerClarifyCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerClarifyCardLayoutBinding.class, 87719);
    if (result.isSupported) {
      return (ChatAnswerClarifyCardLayoutBinding) result.result;
    }
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.btn_submit;
      // submitButton is typed TextView, so the view under btn_submit must be a TextView or
      // subclass, or the assignment throws ClassCastException.
      TextView submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.ll_options_container;
      LinearLayout optionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (optionsContainer == null) {
        break missingId;
      }

      id = R.id.round_layout;
      RoundLinearLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundLayout == null) {
        break missingId;
      }

      id = R.id.shadow_layout;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.tv_clarify_content;
      LineHeightTextView clarifyContentText = ViewBindings.findChildViewById(rootView, id);
      if (clarifyContentText == null) {
        break missingId;
      }

      // A root element other than ConstraintLayout makes this cast throw after all six lookups
      // succeed.
      return new ChatAnswerClarifyCardLayoutBinding((ConstraintLayout) rootView, submitButton,
          selectImage, optionsContainer, roundLayout, shadowLayout, clarifyContentText);
    }
    // Converts id, still holding the first failing lookup, into a resource name, such as the one
    // for R.id.shadow_layout when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
