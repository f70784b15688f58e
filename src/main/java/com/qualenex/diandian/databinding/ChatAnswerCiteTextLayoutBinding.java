/*
 * Binds the cited-answer text layout, whose ConstraintLayout root contains a text layout, two
 * images, a rounded text container, a text selection layout and a line-height text view. inflate
 * builds the tree from R.layout.chat_answer_cite_text_layout and passes it to bind. bind finds six
 * children by id and treats the root itself as the wrapper, so the root and wrapper fields refer
 * to the same object. Each public method first returns a supported PatchProxy result in place of
 * its normal work.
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

public class ChatAnswerCiteTextLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final ConstraintLayout textLayout;

  @NonNull
  public final ConstraintLayout wrapper;

  @NonNull
  public final GlideImageView angleImage;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final RoundConstraintLayout textContainer;

  @NonNull
  public final TextSelectionLayout textSelection;

  @NonNull
  public final LineHeightTextView answerText;

  /**
   * root and wrapper arrive as the same view from bind, so changes through either field affect one
   * ConstraintLayout.
   */
  public ChatAnswerCiteTextLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout textLayout, @NonNull ConstraintLayout wrapper,
      @NonNull GlideImageView angleImage, @NonNull GlideImageView selectImage,
      @NonNull RoundConstraintLayout textContainer, @NonNull TextSelectionLayout textSelection,
      @NonNull LineHeightTextView answerText) {
    this.root = root;
    this.textLayout = textLayout;
    this.wrapper = wrapper;
    this.angleImage = angleImage;
    this.selectImage = selectImage;
    this.textContainer = textContainer;
    this.textSelection = textSelection;
    this.answerText = answerText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the stored root, which is also wrapper, unless PatchProxy reports a supported
    // result.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerCiteTextLayoutBinding.class, 87645);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return root;
  }

  @NonNull
  public static ChatAnswerCiteTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerCiteTextLayoutBinding.class, 87649);
    if (result.isSupported) {
      return (ChatAnswerCiteTextLayoutBinding) result.result;
    }
    View root = inflater.inflate(R.layout.chat_answer_cite_text_layout, parent, false);
    // A true attachToParent needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerCiteTextLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerCiteTextLayoutBinding.class, 87652);
    if (result.isSupported) {
      return (ChatAnswerCiteTextLayoutBinding) result.result;
    }
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    // The first null lookup breaks out, leaving id at that view's id; later views are not
    // searched.
    missingId: {
      id = R.id.cl_text_layout;
      ConstraintLayout textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }

      // wrapper has no lookup: the root view is cast directly, so no id is checked and id still
      // holds R.id.cl_text_layout; a root that is not a ConstraintLayout throws ClassCastException
      // here before the remaining children are searched.
      ConstraintLayout wrapper = (ConstraintLayout) rootView;

      id = R.id.giv_angle;
      GlideImageView angleImage = ViewBindings.findChildViewById(rootView, id);
      if (angleImage == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView selectImage = ViewBindings.findChildViewById(rootView, id);
      if (selectImage == null) {
        break missingId;
      }

      id = R.id.rcl_text;
      RoundConstraintLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.text_selection_layout;
      TextSelectionLayout textSelection = ViewBindings.findChildViewById(rootView, id);
      if (textSelection == null) {
        break missingId;
      }

      id = R.id.tv_answer_text;
      LineHeightTextView answerText = ViewBindings.findChildViewById(rootView, id);
      if (answerText == null) {
        break missingId;
      }

      // The same rootView cast is passed twice, once as root and once as wrapper.
      return new ChatAnswerCiteTextLayoutBinding((ConstraintLayout) rootView, textLayout, wrapper,
          angleImage, selectImage, textContainer, textSelection, answerText);
    }
    // Names the first missing child, e.g. R.id.giv_select when the text layout and angle image
    // exist but the select image does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
