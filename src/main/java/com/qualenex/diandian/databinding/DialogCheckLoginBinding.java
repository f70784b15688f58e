/*
 * Holds typed references to the views of the dialog_check_login layout, so dialog code can reach
 * the title, message, agree and cancel texts and the button container without repeated lookups. A
 * caller gets an instance from inflate, which builds the layout and hands its root to bind, or
 * from bind alone on a view that is already inflated. Each public method first asks PatchProxy to
 * answer in its place and returns that result when isSupported is set; otherwise the normal body
 * runs.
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
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogCheckLoginBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootLayout;

  @NonNull
  public final TextView agreeText;

  @NonNull
  public final LinearLayout buttonContainer;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView messageText;

  /**
   * Not a separate view: bind casts the same root view for both this field and rootLayout.
   */
  @NonNull
  public final RoundConstraintLayout dialogContainer;

  @NonNull
  public final TextView titleText;

  public DialogCheckLoginBinding(@NonNull RoundConstraintLayout rootLayout,
      @NonNull TextView agreeText, @NonNull LinearLayout buttonContainer,
      @NonNull TextView cancelText, @NonNull TextView messageText,
      @NonNull RoundConstraintLayout dialogContainer, @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.agreeText = agreeText;
    this.buttonContainer = buttonContainer;
    this.cancelText = cancelText;
    this.messageText = messageText;
    this.dialogContainer = dialogContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogCheckLoginBinding.class, 87299);
    if (proxy.isSupported) {
      return (RoundConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static DialogCheckLoginBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(inflater, null, DialogCheckLoginBinding.class, 87300);
    if (patchProxyResult.isSupported) {
      return (DialogCheckLoginBinding) patchProxyResult.result;
    }
    // Inflates with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCheckLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogCheckLoginBinding.class, 87301);
    if (patchProxyResult.isSupported) {
      return (DialogCheckLoginBinding) patchProxyResult.result;
    }
    // False is passed so the inflater never attaches the view itself; a non-null parent still
    // supplies layout params for the root, and attaching is left to the check below.
    View root = inflater.inflate(R.layout.dialog_check_login, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCheckLoginBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogCheckLoginBinding.class, 87302);
    if (proxy.isSupported) {
      return (DialogCheckLoginBinding) proxy.result;
    }
    int id;
    // Each step stores its ID in id before searching, and a null result breaks out of this block,
    // so id names the first absent view in the order agree, button_container, cancel, message,
    // title.
    missingId: {
      id = R.id.agree;
      TextView agreeText = ViewBindings.findChildViewById(rootView, id);
      if (agreeText == null) {
        break missingId;
      }

      id = R.id.button_container;
      LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root; a root of any other type throws ClassCastException here.
      RoundConstraintLayout dialogContainer = (RoundConstraintLayout) rootView;

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogCheckLoginBinding((RoundConstraintLayout) rootView, agreeText,
          buttonContainer, cancelText, messageText, dialogContainer, titleText);
    }
    // The failing ID becomes a resource name for the exception message.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
