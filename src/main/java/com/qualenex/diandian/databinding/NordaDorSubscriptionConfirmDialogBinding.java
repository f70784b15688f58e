/*
 * Binds the subscription confirm dialog layout to typed fields: a LinearLayout root holding title,
 * message, cancel and confirm text views. Callers either call inflate, which builds the view tree
 * and hands it to bind, or call bind on a tree they already have; bind resolves each child by id
 * and passes them to the constructor. Each method first asks PatchProxy, and when the result
 * reports isSupported it returns that result instead of running its own body.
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

public class NordaDorSubscriptionConfirmDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  public NordaDorSubscriptionConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm, @NonNull TextView tvMessage,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionConfirmDialogBinding.class, 88427);
    if (proxyResult.isSupported) {
        return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, NordaDorSubscriptionConfirmDialogBinding.class, 88430);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionConfirmDialogBinding) proxyResult.result;
    }
    // Passes a null parent and false, so the view is built without parent layout params and stays
    // detached; the caller must add getRoot() to a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NordaDorSubscriptionConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionConfirmDialogBinding.class, 88432);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionConfirmDialogBinding) proxyResult.result;
    }
    // Attach is false even when attachToParent is true, so the parent only supplies layout params
    // and the addView below does the attaching; attachToParent true with a null parent throws at
    // addView.
    View root = inflater.inflate(R.layout.dots_agent_subscription_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionConfirmDialogBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionConfirmDialogBinding.class, 88433);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionConfirmDialogBinding) proxyResult.result;
    }
    int id;
    // Each step stores its id before searching, so a break leaves id naming the first missing
    // view; with btn_confirm absent the search stops there, and tv_message and tv_title are never
    // looked up.
    missingId: {
      id = R.id.btn_cancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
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

      // Throws ClassCastException if the root is not a LinearLayout.
      return new NordaDorSubscriptionConfirmDialogBinding((LinearLayout) rootView, btnCancel,
          btnConfirm, tvMessage, tvTitle);
    }
    // Maps the numeric id to its resource name so the exception message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
