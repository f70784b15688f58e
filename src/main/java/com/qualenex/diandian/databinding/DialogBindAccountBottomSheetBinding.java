/*
 * Binds a bottom-sheet layout with a title, a description, a drag handle, cancel and confirm
 * RoundConstraintLayouts, and two account cards, each wrapped in its own ItemAccountCardBinding.
 * inflate creates R.layout.dialog_bind_account_bottom_sheet without attaching it, optionally adds
 * it to parent, and passes it to bind. bind takes the root as contentLayout, then looks up seven
 * ids in turn, and throws a NullPointerException naming the first id that is missing. getRoot,
 * inflate and bind each defer to PatchProxy when it reports a supported result.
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

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogBindAccountBottomSheetBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RoundConstraintLayout cancelButton;

  @NonNull
  public final RoundConstraintLayout confirmButton;

  /**
   * Nested binding for the view found by R.id.card_account_1, built by
   * ItemAccountCardBinding.bind. accountCard2 is built the same way from R.id.card_account_2.
   */
  @NonNull
  public final ItemAccountCardBinding accountCard1;

  @NonNull
  public final ItemAccountCardBinding accountCard2;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView titleText;

  /**
   * A plain View found by R.id.view_drag_handle. bind requires only that it exists, not any
   * particular type.
   */
  @NonNull
  public final View dragHandle;

  public DialogBindAccountBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull RoundConstraintLayout cancelButton,
      @NonNull RoundConstraintLayout confirmButton,
      @NonNull ItemAccountCardBinding accountCard1,
      @NonNull ItemAccountCardBinding accountCard2, @NonNull TextView descriptionText,
      @NonNull TextView titleText, @NonNull View dragHandle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.accountCard1 = accountCard1;
    this.accountCard2 = accountCard2;
    this.descriptionText = descriptionText;
    this.titleText = titleText;
    this.dragHandle = dragHandle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DialogBindAccountBottomSheetBinding.class, 87975);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static DialogBindAccountBottomSheetBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogBindAccountBottomSheetBinding.class, 87977);
    if (result.isSupported) {
      return (DialogBindAccountBottomSheetBinding) result.result;
    }
    // attachToRoot false makes inflate return the sheet's own root for bind. Attaching happens
    // below only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_bind_account_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBindAccountBottomSheetBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DialogBindAccountBottomSheetBinding.class, 87978);
    if (result.isSupported) {
      return (DialogBindAccountBottomSheetBinding) result.result;
    }
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any id is checked.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.btn_cancel;
      RoundConstraintLayout cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      RoundConstraintLayout confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.card_account_1;
      View accountCard1 = ViewBindings.findChildViewById(rootView, id);
      if (accountCard1 == null) {
        break missingId;
      }
      // The card is wrapped as soon as it is found. Any exception that ItemAccountCardBinding.bind
      // throws for the card's own children propagates out of this method instead of taking the
      // missing-id path below.
      ItemAccountCardBinding binding_accountCard1 = ItemAccountCardBinding.bind(accountCard1);

      id = R.id.card_account_2;
      View accountCard2 = ViewBindings.findChildViewById(rootView, id);
      if (accountCard2 == null) {
        break missingId;
      }
      ItemAccountCardBinding binding_accountCard2 = ItemAccountCardBinding.bind(accountCard2);

      id = R.id.tv_description;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.view_drag_handle;
      View dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      return new DialogBindAccountBottomSheetBinding(contentLayout, contentLayout,
          cancelButton, confirmButton, binding_accountCard1, binding_accountCard2, descriptionText,
          titleText, dragHandle);
    }
    // Reports the id that was set just before the failed lookup, by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
