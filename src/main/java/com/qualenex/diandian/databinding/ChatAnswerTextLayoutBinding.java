/*
 * Binds the chat_answer_text_layout tree. Its ConstraintLayout root is exposed twice, as
 * rootLayout and contentRoot, together with an inner ConstraintLayout, two GlideImageViews, a
 * rounded layout, a TextSelectionLayout and a LineHeightTextView for the answer text. inflate
 * builds the tree and passes it to bind. bind checks six children by id in a fixed order and
 * throws with the resource name of the first one missing. getRoot, inflate and bind each yield a
 * supported PatchProxy result in place of their own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerTextLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout textLayout;

  /**
   * Same object as rootLayout: bind passes its cast root for both parameters, so properties set
   * through either field affect the one view.
   */
  @NonNull
  public final ConstraintLayout contentRoot;

  @NonNull
  public final GlideImageView angleImage;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final RoundConstraintLayout textRoundLayout;

  @NonNull
  public final TextSelectionLayout textSelectionLayout;

  @NonNull
  public final LineHeightTextView answerText;

  /**
   * angleImage and selectImage share a type, so only their argument order in bind's call keeps
   * them apart; a swap would still compile.
   */
  public ChatAnswerTextLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout cl_text_layout, @NonNull ConstraintLayout contentRoot,
      @NonNull GlideImageView giv_angle,
      @NonNull GlideImageView giv_select, @NonNull RoundConstraintLayout rcl_text,
      @NonNull TextSelectionLayout text_selection_layout,
      @NonNull LineHeightTextView tv_answer_text) {
    this.rootLayout = rootLayout;
    this.textLayout = cl_text_layout;
    this.contentRoot = contentRoot;
    this.angleImage = giv_angle;
    this.selectImage = giv_select;
    this.textRoundLayout = rcl_text;
    this.textSelectionLayout = text_selection_layout;
    this.answerText = tv_answer_text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result replaces the return of rootLayout.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerTextLayoutBinding.class, 88632);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerTextLayoutBinding.class, 88634);
    if (proxy.isSupported) {
      return (ChatAnswerTextLayoutBinding) proxy.result;
    }
    // Inflating with parent but without attaching gives the root parent-generated layout params;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.chat_answer_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerTextLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerTextLayoutBinding.class, 88635);
    if (proxy.isSupported) {
      return (ChatAnswerTextLayoutBinding) proxy.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so a break leaves the missing view's id; only the first
      // missing child in this order is reported.
      id = R.id.cl_text_layout;
      ConstraintLayout clTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (clTextLayout == null) {
        break missingId;
      }

      // The cast sits after the first lookup. If cl_text_layout is absent, the missing-id message
      // wins; if it is present and the root is not a ConstraintLayout, ClassCastException is
      // thrown here.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.giv_angle;
      GlideImageView givAngle = ViewBindings.findChildViewById(rootView, id);
      if (givAngle == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.rcl_text;
      RoundConstraintLayout rclText = ViewBindings.findChildViewById(rootView, id);
      if (rclText == null) {
        break missingId;
      }

      id = R.id.text_selection_layout;
      TextSelectionLayout textSelectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (textSelectionLayout == null) {
        break missingId;
      }

      id = R.id.tv_answer_text;
      LineHeightTextView tvAnswerText = ViewBindings.findChildViewById(rootView, id);
      if (tvAnswerText == null) {
        break missingId;
      }

      // root fills both the first and the third parameter, which is how rootLayout and contentRoot
      // end up as one view.
      return new ChatAnswerTextLayoutBinding(root, clTextLayout, root, givAngle, givSelect,
          rclText, textSelectionLayout, tvAnswerText);
    }
    // If giv_angle and tv_answer_text are both missing, only giv_angle is named, because the block
    // breaks at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
