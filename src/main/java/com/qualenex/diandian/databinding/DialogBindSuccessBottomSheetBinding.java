/*
 * Holds direct references to the views of the bind-success bottom sheet so callers do not need to
 * look them up again. inflate builds the view tree from R.layout.dialog_bind_success_bottom_sheet
 * and hands its root to bind. bind finds each required child by id and builds the binding, or
 * throws if a child is absent. Every public method first calls PatchProxy, and when the result it
 * returns is marked supported, that result is returned and the normal body is skipped.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogBindSuccessBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView bindCard;

  /**
   * No lookup finds this view: bind sets it to the root view itself, so container and rootView are
   * the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RoundConstraintLayout btnConfirm;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDragHandle;

  /**
   * Stores the views exactly as given, with no checks; bind is the path that makes sure none of
   * them is null.
   */
  public DialogBindSuccessBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView bindCard, @NonNull ConstraintLayout container,
      @NonNull RoundConstraintLayout btnConfirm, @NonNull TextView tvDescription,
      @NonNull TextView tvTitle, @NonNull View viewDragHandle) {
    this.rootView = rootView;
    this.bindCard = bindCard;
    this.container = container;
    this.btnConfirm = btnConfirm;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.viewDragHandle = viewDragHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When PatchProxy reports a supported result, that result is cast and returned in place of
    // rootView.
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogBindSuccessBottomSheetBinding.class, 87828);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogBindSuccessBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogBindSuccessBottomSheetBinding.class, 87832);
    if (result.isSupported) {
      return (DialogBindSuccessBottomSheetBinding) result.result;
    }
    // Inflates without attaching, so the parent only supplies layout parameters. Attaching is done
    // on the next line, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bind_success_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindSuccessBottomSheetBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogBindSuccessBottomSheetBinding.class, 87833);
    if (result.isSupported) {
      return (DialogBindSuccessBottomSheetBinding) result.result;
    }
    // id is set before each lookup, so when a lookup fails and the block is left, id still names
    // the view that was missing.
    int id;
    missingId: {
      id = R.id.bind_card;
      GlideImageView bindCard = ViewBindings.findChildViewById(rootView, id);
      if (bindCard == null) {
        break missingId;
      }

      // The root is cast directly instead of being looked up; a root that is not a
      // ConstraintLayout throws ClassCastException here.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.btn_confirm;
      RoundConstraintLayout btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_drag_handle;
      View viewDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (viewDragHandle == null) {
        break missingId;
      }

      return new DialogBindSuccessBottomSheetBinding((ConstraintLayout) rootView, bindCard,
          container, btnConfirm, tvDescription, tvTitle, viewDragHandle);
    }
    // For example, if the tv_title lookup fails, id holds R.id.tv_title and the message becomes
    // "Missing required view with ID: " followed by that id's package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
