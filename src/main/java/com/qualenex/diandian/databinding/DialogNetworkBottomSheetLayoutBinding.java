/*
 * Wraps the dialog_network_bottom_sheet_layout view tree: a title, three text views with the IDs
 * tv_beta, tv_prod and tv_sit, and three divider views, all under a RoundConstraintLayout root.
 * inflate builds the tree and passes the root to bind, which resolves the seven children by ID in
 * a fixed order and throws NullPointerException naming the first ID it cannot find. Each public
 * method can be answered by PatchProxy instead, when the result it returns is marked isSupported.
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

public class DialogNetworkBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootLayout;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies the lookup; divider2 and
   * divider3 are typed the same way.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final TextView betaText;

  @NonNull
  public final TextView prodText;

  @NonNull
  public final TextView sitText;

  @NonNull
  public final TextView titleText;

  public DialogNetworkBottomSheetLayoutBinding(@NonNull RoundConstraintLayout rootLayout,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull TextView betaText, @NonNull TextView prodText, @NonNull TextView sitText,
      @NonNull TextView titleText) {
    this.rootLayout = rootLayout;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.betaText = betaText;
    this.prodText = prodText;
    this.sitText = sitText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogNetworkBottomSheetLayoutBinding.class, 88493);
    if (proxy.isSupported) {
      return (RoundConstraintLayout) proxy.result;
    }
    // Returns the field set at construction, which bind fills with the same view it was given.
    return rootLayout;
  }

  @NonNull
  public static DialogNetworkBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(inflater, null,
        DialogNetworkBottomSheetLayoutBinding.class, 88494);
    if (patchProxyResult.isSupported) {
      return (DialogNetworkBottomSheetLayoutBinding) patchProxyResult.result;
    }
    // Short form with no parent: the inflated root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNetworkBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DialogNetworkBottomSheetLayoutBinding.class, 88495);
    if (patchProxyResult.isSupported) {
      return (DialogNetworkBottomSheetLayoutBinding) patchProxyResult.result;
    }
    // Attach is always false here; the parent only supplies layout params, and adding the view
    // happens only when attachToParent asks for it.
    View root = inflater.inflate(R.layout.dialog_network_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, so the caller must pass a non-null parent in
      // that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNetworkBottomSheetLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogNetworkBottomSheetLayoutBinding.class,
        88496);
    if (proxy.isSupported) {
      return (DialogNetworkBottomSheetLayoutBinding) proxy.result;
    }
    int id;
    // Checks run in the order divider1, divider2, divider3, tv_beta, tv_prod, tv_sit, tv_title; a
    // null at any step breaks out with id naming that step, and later views are never searched.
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

      id = R.id.divider3;
      View divider3 = ViewBindings.findChildViewById(rootView, id);
      if (divider3 == null) {
        break missingId;
      }

      id = R.id.tv_beta;
      TextView betaText = ViewBindings.findChildViewById(rootView, id);
      if (betaText == null) {
        break missingId;
      }

      id = R.id.tv_prod;
      TextView prodText = ViewBindings.findChildViewById(rootView, id);
      if (prodText == null) {
        break missingId;
      }

      id = R.id.tv_sit;
      TextView sitText = ViewBindings.findChildViewById(rootView, id);
      if (sitText == null) {
        break missingId;
      }

      // The ID tv_title also appears in the dialog_common binding; each binding searches only its
      // own root, so the two do not clash.
      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after every child was found; a root that is not a
      // RoundConstraintLayout throws ClassCastException instead of the missing-view error.
      return new DialogNetworkBottomSheetLayoutBinding((RoundConstraintLayout) rootView, divider1,
          divider2, divider3, betaText, prodText, sitText, titleText);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
