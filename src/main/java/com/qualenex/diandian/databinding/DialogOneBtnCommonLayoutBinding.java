/*
 * Binds the one-button dialog layout, which has a LinearLayout root. inflate creates the tree,
 * bind requires btn_confirm, tv_content and tv_title, and the constructor keeps them with the
 * root. Binding stops at the first missing child with an exception naming it.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.dialog_one_btn_common_layout: title, message and one button.
 */
public final class DialogOneBtnCommonLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * All three views are TextView, so only the argument order keeps btnConfirm, tvContent and
   * tvTitle from being swapped.
   */
  public DialogOneBtnCommonLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnConfirm, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOneBtnCommonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOneBtnCommonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from returning the parent. Attaching, when requested, happens
    // through addView, which throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.dialog_one_btn_common_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOneBtnCommonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go btn_confirm, tv_content, tv_title; the first that returns null breaks out with id
    // still set to it.
    missingId: {
      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new DialogOneBtnCommonLayoutBinding((LinearLayout) rootView, btnConfirm, tvContent, tvTitle);
    }
    // The message uses the resource name of that id, in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
