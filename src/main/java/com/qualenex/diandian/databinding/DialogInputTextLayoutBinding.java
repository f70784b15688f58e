/*
 * Binds the text-input layout, which has a LinearLayout root. inflate creates the tree, bind finds
 * btn_send and et_input, and the constructor keeps them. If either child is absent, binding stops
 * with a NullPointerException naming it.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.dialog_input_text_layout: a text box with a send button.
 */
public final class DialogInputTextLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnSend;

  @NonNull
  public final EditText etInput;

  public DialogInputTextLayoutBinding(@NonNull LinearLayout rootView, @NonNull TextView btnSend, @NonNull EditText etInput) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.etInput = etInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is detached and carries no layout
   * params.
   */
  @NonNull
  public static DialogInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogInputTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the addView below does, so the method returns the root in both
    // cases.
    View root = inflater.inflate(R.layout.dialog_input_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogInputTextLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_send;
      TextView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.et_input;
      // The lookup result is assigned to an EditText, so a view of another class under et_input
      // fails here with ClassCastException rather than the missing-view error.
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      return new DialogInputTextLayoutBinding((LinearLayout) rootView, btnSend, etInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
