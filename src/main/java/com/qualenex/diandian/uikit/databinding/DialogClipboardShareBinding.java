/*
 * Inflates and binds the clipboard share dialog layout. inflate(inflater) delegates to the
 * three-argument form with no parent, which inflates the layout, optionally attaches it and then
 * hands the root to bind(). bind() resolves the embedded card through
 * ClipboardCardItemBinding.bind() and then looks up the input field, the close and send images,
 * and the dialog title. Every method first asks PatchProxy and returns its result instead whenever
 * it reports isSupported.
 */
package com.qualenex.diandian.uikit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.uikit.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 剪贴板分享对话框的 ViewBinding 实现。
 */
public class DialogClipboardShareBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * This is a nested binding for the included card, not a plain view. Its own fields reach the
   * card's children.
   */
  @NonNull
  public final ClipboardCardItemBinding cardLayout;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivSend;

  @NonNull
  public final TextView tvDialogTitle;

  public DialogClipboardShareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ClipboardCardItemBinding cardLayout, @NonNull EditText etInput,
      @NonNull ImageView ivClose, @NonNull ImageView ivSend, @NonNull TextView tvDialogTitle) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.etInput = etInput;
    this.ivClose = ivClose;
    this.ivSend = ivSend;
    this.tvDialogTitle = tvDialogTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, DialogClipboardShareBinding.class, 1323);if (__patchResult.isSupported){return (ConstraintLayout) __patchResult.result;} {
    return rootView;
  }}

  @NonNull
  public static DialogClipboardShareBinding inflate(@NonNull LayoutInflater inflater) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(inflater, null, DialogClipboardShareBinding.class, 1324);if (__patchResult.isSupported){return (DialogClipboardShareBinding) __patchResult.result;} {
    // With a null parent, the root's own layout_ attributes are not turned into layout params, and
    // the view is returned unattached.
    return inflate(inflater, null, false);
  }}

  @NonNull
  public static DialogClipboardShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
PatchProxyResult __patchResult = PatchProxy.proxy3Para(inflater, parent, Boolean.valueOf(attachToParent), null, DialogClipboardShareBinding.class, 1325);if (__patchResult.isSupported){return (DialogClipboardShareBinding) __patchResult.result;} {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params. The
    // explicit addView afterward keeps the returned view as the inflated root rather than the
    // parent. If attachToParent is true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_clipboard_share, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }}

  @NonNull
  public static DialogClipboardShareBinding bind(@NonNull View rootView) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(rootView, null, DialogClipboardShareBinding.class, 1326);if (__patchResult.isSupported){return (DialogClipboardShareBinding) __patchResult.result;} {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.card_layout;
      // The card is found as a plain View and handed to the card binding, which checks its own
      // eight children. A miss there throws from that nested bind() naming the card's missing id,
      // before any lookup below runs.
      View cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }
      ClipboardCardItemBinding binding_cardLayout = ClipboardCardItemBinding.bind(cardLayout);

      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_send;
      ImageView ivSend = ViewBindings.findChildViewById(rootView, id);
      if (ivSend == null) {
        break missingId;
      }

      id = R.id.tv_dialog_title;
      TextView tvDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogTitle == null) {
        break missingId;
      }

      // Lookups run card, input, close, send, title, and the cast to ConstraintLayout happens only
      // after all of them succeed.
      return new DialogClipboardShareBinding((ConstraintLayout) rootView, binding_cardLayout,
          etInput, ivClose, ivSend, tvDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }}
}
