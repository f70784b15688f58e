/*
 * Binds the delete-account bottom sheet: an image, cancel and confirm buttons, title and
 * description texts, and a drag handle inside a ConstraintLayout root. inflate builds the tree
 * from R.layout.dialog_delete_account_bottom_sheet and calls bind. bind finds six children by id
 * in a fixed order and throws on the first one missing. The container field is not looked up; it
 * is the root itself. Every public method returns a supported PatchProxy result in place of
 * running its normal body.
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

public class DialogDeleteAccountBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView accountImage;

  /**
   * Same object as rootView; bind takes it from the cast root rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final RoundConstraintLayout btnCancel;

  @NonNull
  public final RoundConstraintLayout btnConfirm;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewDragHandle;

  /**
   * Takes container as its own argument even though bind passes the root for it, so direct callers
   * decide whether the two match.
   */
  public DialogDeleteAccountBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView accountImage, @NonNull ConstraintLayout container,
      @NonNull RoundConstraintLayout btnCancel, @NonNull RoundConstraintLayout btnConfirm,
      @NonNull TextView tvDescription, @NonNull TextView tvTitle, @NonNull View viewDragHandle) {
    this.rootView = rootView;
    this.accountImage = accountImage;
    this.container = container;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.tvDescription = tvDescription;
    this.tvTitle = tvTitle;
    this.viewDragHandle = viewDragHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns PatchProxy's result when it is supported, and the stored root otherwise.
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogDeleteAccountBottomSheetBinding.class, 87995);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogDeleteAccountBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed so it can be passed to PatchProxy together with the object arguments.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogDeleteAccountBottomSheetBinding.class, 87997);
    if (result.isSupported) {
      return (DialogDeleteAccountBottomSheetBinding) result.result;
    }
    // Inflated unattached; a true attachToParent then adds the root to parent below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_delete_account_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteAccountBottomSheetBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogDeleteAccountBottomSheetBinding.class, 87998);
    if (result.isSupported) {
      return (DialogDeleteAccountBottomSheetBinding) result.result;
    }
    int id;
    // Breaking out of this block skips construction and falls through to the throw, with id
    // holding the last id assigned.
    missingId: {
      id = R.id.account_image;
      GlideImageView accountImage = ViewBindings.findChildViewById(rootView, id);
      if (accountImage == null) {
        break missingId;
      }

      // Cast without a lookup; a root that is not a ConstraintLayout throws ClassCastException
      // before any further children are searched.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.btn_cancel;
      // Cancel and confirm are both fetched as RoundConstraintLayout; a view of another type under
      // either id throws ClassCastException at this assignment.
      RoundConstraintLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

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

      return new DialogDeleteAccountBottomSheetBinding((ConstraintLayout) rootView, accountImage,
          container, btnCancel, btnConfirm, tvDescription, tvTitle, viewDragHandle);
    }
    // For example, if the first five lookups succeed but view_drag_handle is absent, id holds
    // R.id.view_drag_handle and that resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
