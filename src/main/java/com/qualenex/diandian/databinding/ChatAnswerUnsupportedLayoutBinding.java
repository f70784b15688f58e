/*
 * Holds typed references to the views of the chat_answer_unsupported_layout resource: two nested
 * constraint layouts, a RoundConstraintLayout and a LineHeightTextView. inflate builds the view
 * tree detached, optionally adds it to parent, then hands the root to bind. bind resolves the
 * children in a fixed order and throws with the resource name of the first one missing. Each
 * public method first consults PatchProxy and returns the proxy's result in place of its own
 * whenever that result reports isSupported.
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

import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerUnsupportedLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ConstraintLayout clUnsupportedLayout;

  /**
   * Refers to the root view itself, the same object as rootLayout, not to a child found by id.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  @NonNull
  public final RoundConstraintLayout rclUnsupported;

  @NonNull
  public final LineHeightTextView tvUnsupportedText;

  public ChatAnswerUnsupportedLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clUnsupportedLayout,
      @NonNull ConstraintLayout containerLayout,
      @NonNull RoundConstraintLayout rclUnsupported,
      @NonNull LineHeightTextView tvUnsupportedText) {
    this.rootLayout = rootView;
    this.clUnsupportedLayout = clUnsupportedLayout;
    this.containerLayout = containerLayout;
    this.rclUnsupported = rclUnsupported;
    this.tvUnsupportedText = tvUnsupportedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When the proxy reports a supported result, that result is returned instead of rootLayout.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ChatAnswerUnsupportedLayoutBinding.class, 87279);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerUnsupportedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerUnsupportedLayoutBinding.class, 87281);
    if (result.isSupported) {
      return (ChatAnswerUnsupportedLayoutBinding) result.result;
    }
    // The inflater receives false, so parent is used only for layout params here. Attaching is
    // left to the explicit addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_answer_unsupported_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Children are resolved against the new root, not against parent, so views elsewhere in parent
    // are never picked up.
    return bind(root);
  }

  @NonNull
  public static ChatAnswerUnsupportedLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ChatAnswerUnsupportedLayoutBinding.class, 87282);
    if (result.isSupported) {
      return (ChatAnswerUnsupportedLayoutBinding) result.result;
    }
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // cl_unsupported_layout is checked first. If it is missing, it is reported even when the
      // other two children are also absent.
      id = R.id.cl_unsupported_layout;
      ConstraintLayout clUnsupportedLayout = ViewBindings.findChildViewById(rootView, id);
      if (clUnsupportedLayout == null) {
        break missingId;
      }

      // This cast happens after the first lookup. A root of the wrong type that also lacks
      // cl_unsupported_layout reports the missing id rather than a ClassCastException.
      ConstraintLayout rootView2 = (ConstraintLayout) rootView;

      id = R.id.rcl_unsupported;
      RoundConstraintLayout rclUnsupported = ViewBindings.findChildViewById(rootView, id);
      if (rclUnsupported == null) {
        break missingId;
      }

      id = R.id.tv_unsupported_text;
      LineHeightTextView tvUnsupportedText = ViewBindings.findChildViewById(rootView, id);
      if (tvUnsupportedText == null) {
        break missingId;
      }

      // rootView2 fills the containerLayout slot, so containerLayout and rootLayout are the same
      // object. The constructor takes its views positionally, so any new field must keep this
      // argument order.
      return new ChatAnswerUnsupportedLayoutBinding((ConstraintLayout) rootView,
          clUnsupportedLayout, rootView2, rclUnsupported, tvUnsupportedText);
    }
    // id holds the id that failed. For example, if only tv_unsupported_text is absent, the two
    // earlier checks pass and the message names tv_unsupported_text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
