/*
 * Binds the title, message, cancel, confirm and single-button text views of the dialog_common
 * layout to final fields, so a caller can set texts and listeners directly. inflate creates the
 * view tree and passes its root to bind, which resolves each child by ID and throws at once if any
 * of them is absent. As in the other methods, a PatchProxy result with isSupported set is returned
 * in place of the normal body.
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

public class DialogCommonBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootLayout;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView confirmText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView singleButtonText;

  @NonNull
  public final TextView titleText;

  public DialogCommonBinding(@NonNull RoundConstraintLayout rootLayout,
      @NonNull TextView cancelText, @NonNull TextView confirmText, @NonNull TextView messageText,
      @NonNull TextView singleButtonText, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.cancelText = cancelText;
    this.confirmText = confirmText;
    this.messageText = messageText;
    this.singleButtonText = singleButtonText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogCommonBinding.class, 87987);
    if (proxy.isSupported) {
      return (RoundConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // The flag is not boxed on this path because proxy1Para takes only the inflater.
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(inflater, null, DialogCommonBinding.class, 87989);
    if (patchProxyResult.isSupported) {
      return (DialogCommonBinding) patchProxyResult.result;
    }
    // Delegates with a null parent and false, so the returned root is detached and has no
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed because the proxy takes its arguments as objects.
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogCommonBinding.class, 87991);
    if (patchProxyResult.isSupported) {
      return (DialogCommonBinding) patchProxyResult.result;
    }
    // Inflating with attach set to false and adding the view only below keeps attachment under
    // this method's flag; passing true together with a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommonBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogCommonBinding.class, 87993);
    if (proxy.isSupported) {
      return (DialogCommonBinding) proxy.result;
    }
    int id;
    // Lookups run in the order tv_cancel, tv_confirm, tv_message, tv_single_button, tv_title; the
    // first null breaks out with id still set to that view's ID.
    missingId: {
      id = R.id.tv_cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmText = ViewBindings.findChildViewById(rootView, id);
      if (confirmText == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_single_button;
      TextView singleButtonText = ViewBindings.findChildViewById(rootView, id);
      if (singleButtonText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RoundConstraintLayout or this cast throws ClassCastException, even when
      // every child was found.
      return new DialogCommonBinding((RoundConstraintLayout) rootView, cancelText, confirmText,
          messageText, singleButtonText, titleText);
    }
    // For example, if only tv_message is absent, id holds R.id.tv_message here and the message
    // ends with that view's resource name.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
