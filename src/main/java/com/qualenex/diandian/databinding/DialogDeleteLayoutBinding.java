/*
 * Binds the delete confirmation dialog, which has a RoundConstraintLayout root, rounded cancel and
 * confirm texts, and plain title and message texts. The one-argument inflate passes to the
 * three-argument form with no parent. That form inflates R.layout.dialog_delete_layout and hands
 * the root to bind, which finds four children by id and throws naming the first absent one. Each
 * public method returns PatchProxy's result instead when it is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;
import com.lorvodex.ui.roudview.RoundTextView;

public class DialogDeleteLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  /**
   * Typed as RoundTextView, so the view under tv_cancel in the layout must be that class, or bind
   * fails on assignment.
   */
  @NonNull
  public final RoundTextView tvCancel;

  @NonNull
  public final RoundTextView tvConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Keeps the references as passed; only bind checks that each view exists.
   */
  public DialogDeleteLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull RoundTextView tvCancel, @NonNull RoundTextView tvConfirm,
      @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // A supported PatchProxy result is cast and returned in place of rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogDeleteLayoutBinding.class, 88709);
    if (result.isSupported) {
      return (RoundConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogDeleteLayoutBinding.class, 88710);
    if (result.isSupported) {
      return (DialogDeleteLayoutBinding) result.result;
    }
    // Same as inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogDeleteLayoutBinding.class, 88711);
    if (result.isSupported) {
      return (DialogDeleteLayoutBinding) result.result;
    }
    // The parent only supplies layout parameters here; a true attachToParent needs a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.dialog_delete_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogDeleteLayoutBinding.class, 88712);
    if (result.isSupported) {
      return (DialogDeleteLayoutBinding) result.result;
    }
    // Assigned before each lookup so that, after a break, id names the view that could not be
    // found.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      RoundTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RoundTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a RoundConstraintLayout, or this cast throws ClassCastException.
      return new DialogDeleteLayoutBinding((RoundConstraintLayout) rootView, tvCancel, tvConfirm,
          tvMessage, tvTitle);
    }
    // For example, a missing tv_message stops the lookups with id equal to R.id.tv_message, and
    // the message ends with its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
