/*
 * Holds the views of the delete-confirmation dialog layout in typed fields so callers avoid
 * repeated id lookups. Callers either inflate the layout, which hands the new root to bind, or
 * call bind on a view tree they already have. bind looks up five child views by id and passes them
 * with the root to the constructor. Each public method first asks PatchProxy whether it handles
 * the call; when it does, that result is returned and the method's own body is skipped. A layout
 * lacking any of the five ids makes bind throw instead of returning a partly filled binding.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitDeleteConfirmDialogBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the view it receives to LinearLayout, so a layout whose root is
   * another class fails with ClassCastException once all lookups have passed.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View actionDivider;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView confirm;

  @NonNull
  public final TextView title;

  @NonNull
  public final View titleDivider;

  public DotsOutfitDeleteConfirmDialogBinding(@NonNull LinearLayout rootView,
      @NonNull View actionDivider, @NonNull TextView cancel, @NonNull TextView confirm,
      @NonNull TextView title, @NonNull View titleDivider) {
    this.rootView = rootView;
    this.actionDivider = actionDivider;
    this.cancel = cancel;
    this.confirm = confirm;
    this.title = title;
    this.titleDivider = titleDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitDeleteConfirmDialogBinding.class, 100100);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static DotsOutfitDeleteConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, DotsOutfitDeleteConfirmDialogBinding.class, 100101);
    if (proxyResult.isSupported) {
      return (DotsOutfitDeleteConfirmDialogBinding) proxyResult.result;
    }
    // Inflates with no parent, so the root takes no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotsOutfitDeleteConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsOutfitDeleteConfirmDialogBinding.class, 100102);
    if (proxyResult.isSupported) {
      return (DotsOutfitDeleteConfirmDialogBinding) proxyResult.result;
    }
    // The attachToRoot argument is false here so that inflate returns the layout root rather than
    // the parent; attaching is done by hand below. When attachToParent is true, parent must be
    // non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dots_outfit_delete_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotsOutfitDeleteConfirmDialogBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, DotsOutfitDeleteConfirmDialogBinding.class, 100103);
    if(proxyResult.isSupported){
      return (DotsOutfitDeleteConfirmDialogBinding) proxyResult.result;
    }
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.action_divider;
      View actionDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionDivider == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.confirm;
      TextView confirm = ViewBindings.findChildViewById(rootView, id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_divider;
      View titleDivider = ViewBindings.findChildViewById(rootView, id);
      if (titleDivider == null) {
        break missingId;
      }

      return new DotsOutfitDeleteConfirmDialogBinding((LinearLayout) rootView, actionDivider,
          cancel, confirm, title, titleDivider);
    }
    // Worked case: if the layout lacks only confirm, the action_divider and cancel lookups pass,
    // id is left at R.id.confirm, and the message reads "Missing required view with ID:
    // <package>:id/confirm".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
