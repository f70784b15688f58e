/*
 * Binds the debug dialog, whose root is a RoundConstraintLayout holding two dividers, a text
 * input, a title and cancel and confirm texts. The one-argument inflate passes to the
 * three-argument form with no parent. That form inflates R.layout.dialog_debug and gives the root
 * to bind, which looks up all six children by id. If any child is missing, bind throws
 * NullPointerException naming the first one missing. Each public method returns PatchProxy's
 * result instead when it is marked supported.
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

public class DialogDebugBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final EditText input;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references without checking them; only bind verifies that each one was found.
   */
  public DialogDebugBinding(@NonNull RoundConstraintLayout rootView, @NonNull View divider1,
      @NonNull View divider2, @NonNull EditText input, @NonNull TextView tvCancel,
      @NonNull TextView tvConfirm, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.input = input;
    this.tvCancel = tvCancel;
    this.tvConfirm = tvConfirm;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // PatchProxy is called first, and a supported result replaces the stored rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogDebugBinding.class, 88247);
    if (result.isSupported) {
      return (RoundConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, DialogDebugBinding.class, 88248);
    if (result.isSupported) {
      return (DialogDebugBinding) result.result;
    }
    // No parent and no attaching, so the inflated root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogDebugBinding.class, 88249);
    if (result.isSupported) {
      return (DialogDebugBinding) result.result;
    }
    // attachToParent is applied on the following lines rather than by the inflater, so true with a
    // null parent does not work here.
    View root = inflater.inflate(R.layout.dialog_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDebugBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogDebugBinding.class, 88251);
    if (result.isSupported) {
      return (DialogDebugBinding) result.result;
    }
    int id;
    // Lookups run in a fixed order and stop at the first miss, so only one missing id is reported
    // even when several views are absent.
    missingId: {
      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.divider2;
      View divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = R.id.input;
      // The view's type comes from the variable it is assigned to, so a view with this id that is
      // not an EditText throws ClassCastException here.
      EditText input = ViewBindings.findChildViewById(rootView, id);
      if (input == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast to RoundConstraintLayout; a layout with a different root type fails at
      // this point.
      return new DialogDebugBinding((RoundConstraintLayout) rootView, divider1, divider2, input,
          tvCancel, tvConfirm, tvTitle);
    }
    // For example, if both divider1 and input are absent, the lookup stops at divider1, id still
    // holds R.id.divider1, and the message names only that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
