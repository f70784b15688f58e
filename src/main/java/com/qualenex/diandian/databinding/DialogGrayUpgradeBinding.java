/*
 * Exposes the gray-upgrade dialog's views: a button row, a download progress bar, and text views
 * for title, message, package size, progress, cancel and confirm. The one-argument inflate
 * delegates to the three-argument one with no parent. That method inflates the layout and passes
 * the root to bind, which finds the eight required children and builds the binding. Every method
 * first lets PatchProxy supply a result, returning it when isSupported is set. A missing child
 * makes bind throw instead of returning.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogGrayUpgradeBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final ProgressBar downloadProgress;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final TextView packageSizeText;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView titleText;

  public DialogGrayUpgradeBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull LinearLayout buttonLayout, @NonNull ProgressBar downloadProgress,
      @NonNull TextView cancelButton, @NonNull TextView confirmButton,
      @NonNull TextView messageText, @NonNull TextView packageSizeText,
      @NonNull TextView progressText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.buttonLayout = buttonLayout;
    this.downloadProgress = downloadProgress;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.messageText = messageText;
    this.packageSizeText = packageSizeText;
    this.progressText = progressText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {

    // When isSupported is set, the proxy's result is cast and returned; otherwise rootView is
    // returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DialogGrayUpgradeBinding.class, 88572);
    if (proxyResult.isSupported) {
        return (RoundConstraintLayout) proxyResult.result;
    }

    return rootView;
  }

  @NonNull
  public static DialogGrayUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // A supported proxy result here skips the three-argument inflate, including that method's own
    // proxy check.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, DialogGrayUpgradeBinding.class, 88574);
    if (proxyResult.isSupported) {
        return (DialogGrayUpgradeBinding) proxyResult.result;
    }

    // With a null parent the inflater has no parent to build layout params from, so the root's
    // layout attributes are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGrayUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogGrayUpgradeBinding.class, 88576);
    if (proxyResult.isSupported) {
        return (DialogGrayUpgradeBinding) proxyResult.result;
    }

    // Inflating against parent without attaching lets the root take layout params from parent.
    // Attaching is a separate step, so bind always receives the inflated root.
    View root = inflater.inflate(R.layout.dialog_gray_upgrade, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGrayUpgradeBinding bind(@NonNull View rootView) {

    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DialogGrayUpgradeBinding.class, 88578);
    if (proxyResult.isSupported) {
        return (DialogGrayUpgradeBinding) proxyResult.result;
    }

    // On the first missing view, leave the block and report its resource name.
    int id;
    // Every lookup sets id first, so a break leaves id on the first absent view. If both tv_cancel
    // and tv_title are missing, only tv_cancel is reported, because it is checked earlier.
    missingId: {
      id = R.id.ll_buttons;
      LinearLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLayout == null) {
        break missingId;
      }

      id = R.id.pb_download;
      ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.tv_package_size;
      TextView packageSizeText = ViewBindings.findChildViewById(rootView, id);
      if (packageSizeText == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView progressText = ViewBindings.findChildViewById(rootView, id);
      if (progressText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root must be a RoundConstraintLayout for this cast, which runs only after all eight
      // children were found.
      return new DialogGrayUpgradeBinding((RoundConstraintLayout) rootView, buttonLayout,
          downloadProgress, cancelButton, confirmButton, messageText, packageSizeText, progressText,
          titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
