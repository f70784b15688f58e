/*
 * Binds a dialog layout rooted at a RoundConstraintLayout, with a title, a message, and cancel and
 * confirm RoundTextViews. The one-argument inflate forwards to the three-argument form with no
 * parent and no attachment. That form inflates R.layout.dialog_bind_common_layout and hands its
 * root to bind. bind looks up the four children by id in a fixed order and throws a
 * NullPointerException naming the first absent one; otherwise it casts the root and builds the
 * binding. Every public method except the constructor first lets PatchProxy answer and returns
 * that result when it is supported.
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

public class DialogBindCommonLayoutBinding implements ViewBinding {
  /**
   * The root itself. getRoot returns it typed as RoundConstraintLayout rather than as a plain
   * View.
   */
  @NonNull
  public final RoundConstraintLayout rootView;

  /**
   * Bound to R.id.tv_cancel; confirmButton likewise comes from R.id.tv_confirm.
   */
  @NonNull
  public final RoundTextView cancelButton;

  @NonNull
  public final RoundTextView confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView titleText;

  public DialogBindCommonLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull RoundTextView cancelButton, @NonNull RoundTextView confirmButton,
      @NonNull TextView messageText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.messageText = messageText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogBindCommonLayoutBinding.class, 88745);
    if (result.isSupported) {
      return (RoundConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogBindCommonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogBindCommonLayoutBinding.class, 88747);
    if (result.isSupported) {
      return (DialogBindCommonLayoutBinding) result.result;
    }
    // A null parent with a false flag is the only valid pairing without a parent, because a true
    // flag would make addView run on null. With no parent, the root's layout_ attributes are not
    // turned into LayoutParams at inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBindCommonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogBindCommonLayoutBinding.class, 88749);
    if (result.isSupported) {
      return (DialogBindCommonLayoutBinding) result.result;
    }
    // attachToRoot false makes the inflater return the dialog's own root rather than parent, which
    // is the view bind expects.
    View root = inflater.inflate(R.layout.dialog_bind_common_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindCommonLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogBindCommonLayoutBinding.class, 88751);
    if (result.isSupported) {
      return (DialogBindCommonLayoutBinding) result.result;
    }
    int id;
    missingId: {
      // Lookups run in the order cancel, confirm, message, title. If several are missing, only the
      // first in this order is reported.
      id = R.id.tv_cancel;
      RoundTextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RoundTextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The cast to RoundConstraintLayout runs only after all four children are found, so a wrong
      // root type shows up as ClassCastException rather than a missing-id error.
      return new DialogBindCommonLayoutBinding((RoundConstraintLayout) rootView, cancelButton,
          confirmButton, messageText, titleText);
    }
    // id still holds the failed lookup's id, which is turned into its package:id/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
