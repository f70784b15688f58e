/*
 * Binds the edit-title dialog: a RoundConstraintLayout root holding a title input, a character
 * count, a title and cancel and confirm texts. The one-argument inflate passes to the
 * three-argument form with no parent. That form inflates R.layout.dialog_edit_title and gives the
 * root to bind, which looks up five children by their camel-case ids and throws naming the first
 * one missing. Every public method returns PatchProxy's result instead when it is marked
 * supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogEditTitleBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  /**
   * Filled from the view with id etTitle, so the field name and the layout id differ.
   */
  @NonNull
  public final EditText titleInput;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCharCount;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views unchecked; bind is the path that makes sure each one was found.
   */
  public DialogEditTitleBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull EditText titleInput, @NonNull TextView tvCancel, @NonNull TextView tvCharCount,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.titleInput = titleInput;
    this.tvCancel = tvCancel;
    this.tvCharCount = tvCharCount;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // PatchProxy is called first, and a supported result is returned instead of rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogEditTitleBinding.class, 88370);
    if (result.isSupported) {
      return (RoundConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogEditTitleBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogEditTitleBinding.class, 88371);
    if (result.isSupported) {
      return (DialogEditTitleBinding) result.result;
    }
    // No parent and no attaching, so the root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogEditTitleBinding.class, 88372);
    if (result.isSupported) {
      return (DialogEditTitleBinding) result.result;
    }
    // Inflated unattached; with attachToParent true the next lines add it to parent, which must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_edit_title, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTitleBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogEditTitleBinding.class, 88373);
    if (result.isSupported) {
      return (DialogEditTitleBinding) result.result;
    }
    // id is set just before each lookup, so it still holds the failing id when a break leaves the
    // block.
    int id;
    missingId: {
      // The ids in this layout are camel case, unlike the underscore ids used in the other dialog
      // layouts.
      id = R.id.etTitle;
      EditText titleInput = ViewBindings.findChildViewById(rootView, id);
      if (titleInput == null) {
        break missingId;
      }

      id = R.id.tvCancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tvCharCount;
      TextView tvCharCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCharCount == null) {
        break missingId;
      }

      id = R.id.tvConfirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RoundConstraintLayout; any other root type throws ClassCastException
      // here.
      return new DialogEditTitleBinding((RoundConstraintLayout) rootView, titleInput, tvCancel,
          tvCharCount, tvConfirm, tvTitle);
    }
    // For example, if tvCharCount is absent, id holds R.id.tvCharCount and the message ends with
    // that resource's package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
