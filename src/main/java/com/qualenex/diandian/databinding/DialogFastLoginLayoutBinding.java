/*
 * Gives typed access to the fast-login dialog's agree, disagree, message and title views. inflate
 * builds the layout and passes its root to bind, which looks these views up and stores them
 * together with the root. Each method first lets PatchProxy supply a result and returns it when
 * isSupported is set. bind throws instead of returning when a required view is absent.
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

public class DialogFastLoginLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final RoundTextView agreeButton;

  @NonNull
  public final TextView disagreeButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final RoundConstraintLayout dialogContainer;

  @NonNull
  public final TextView titleText;

  public DialogFastLoginLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull RoundTextView agreeButton, @NonNull TextView disagreeButton,
      @NonNull TextView messageText, @NonNull RoundConstraintLayout dialogContainer,
      @NonNull TextView titleText) {
    this.rootView = rootView;
    this.agreeButton = agreeButton;
    this.disagreeButton = disagreeButton;
    this.messageText = messageText;
    this.dialogContainer = dialogContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {

    // When the proxy reports isSupported, its result replaces the stored rootView.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DialogFastLoginLayoutBinding.class, 88616);
    if (proxyResult.isSupported) {
        return (RoundConstraintLayout) proxyResult.result;
    }

    return rootView;
  }

  @NonNull
  public static DialogFastLoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogFastLoginLayoutBinding.class, 88618);
    if (proxyResult.isSupported) {
        return (DialogFastLoginLayoutBinding) proxyResult.result;
    }

    // The root is inflated against parent without being attached, so it takes layout params from
    // parent. Attaching happens only on request, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_fast_login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFastLoginLayoutBinding bind(@NonNull View rootView) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DialogFastLoginLayoutBinding.class, 88619);
    if (proxyResult.isSupported) {
        return (DialogFastLoginLayoutBinding) proxyResult.result;
    }

    // On the first missing view, leave the block and report its resource name.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the first absent view,
    // checked in the order agree, disagree, message, title.
    missingId: {
      id = R.id.agree;
      RoundTextView agreeButton = ViewBindings.findChildViewById(rootView, id);
      if (agreeButton == null) {
        break missingId;
      }

      id = R.id.disagree;
      TextView disagreeButton = ViewBindings.findChildViewById(rootView, id);
      if (disagreeButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      // dialogContainer is the root itself, not a looked-up child, so it and rootView are the same
      // object. This cast runs before the title lookup, so a root of another type throws
      // ClassCastException even when title is also missing.
      RoundConstraintLayout dialogContainer = (RoundConstraintLayout) rootView;

      id = R.id.title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new DialogFastLoginLayoutBinding((RoundConstraintLayout) rootView, agreeButton,
          disagreeButton, messageText, dialogContainer, titleText);
    }
    // The resource name, in package:type/entry form, becomes the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
