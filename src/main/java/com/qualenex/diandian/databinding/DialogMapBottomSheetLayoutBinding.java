/*
 * Holds typed references to the views of R.layout.dialog_map_bottom_sheet_layout: a rounded root,
 * five divider views, four Group helpers and six text views, including a title and a cancel text.
 * The inflate overloads build the view tree and hand it to bind, which resolves all fifteen
 * children in a fixed order and fails on the first one that is absent. Every public method lets
 * PatchProxy answer first and runs its own body only when the proxy reports the call as
 * unsupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogMapBottomSheetLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  /**
   * The dividers are bound as plain View, so only base View methods can be called on them without
   * a cast.
   */
  @NonNull
  public final View divider1;

  @NonNull
  public final View divider2;

  @NonNull
  public final View divider3;

  @NonNull
  public final View divider4;

  @NonNull
  public final View divider5;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so each of the
   * four groups can show or hide one option as a single unit.
   */
  @NonNull
  public final Group groupBaidu;

  @NonNull
  public final Group groupGaode;

  @NonNull
  public final Group groupGoogle;

  @NonNull
  public final Group groupTencent;

  @NonNull
  public final TextView tvBaidu;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvGaode;

  @NonNull
  public final TextView tvGoogle;

  @NonNull
  public final TextView tvTencent;

  @NonNull
  public final TextView tvTitle;

  public DialogMapBottomSheetLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull View divider1, @NonNull View divider2, @NonNull View divider3,
      @NonNull View divider4, @NonNull View divider5, @NonNull Group groupBaidu,
      @NonNull Group groupGaode, @NonNull Group groupGoogle, @NonNull Group groupTencent,
      @NonNull TextView tvBaidu, @NonNull TextView tvCancel, @NonNull TextView tvGaode,
      @NonNull TextView tvGoogle, @NonNull TextView tvTencent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.divider1 = divider1;
    this.divider2 = divider2;
    this.divider3 = divider3;
    this.divider4 = divider4;
    this.divider5 = divider5;
    this.groupBaidu = groupBaidu;
    this.groupGaode = groupGaode;
    this.groupGoogle = groupGoogle;
    this.groupTencent = groupTencent;
    this.tvBaidu = tvBaidu;
    this.tvCancel = tvCancel;
    this.tvGaode = tvGaode;
    this.tvGoogle = tvGoogle;
    this.tvTencent = tvTencent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    // Returns the proxy's result when supported; otherwise returns the root stored by the
    // constructor.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogMapBottomSheetLayoutBinding.class, 87251);
  if (proxy.isSupported) {
  return (RoundConstraintLayout) proxy.result;
  }

    return rootView;
  }

  @NonNull
  public static DialogMapBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, DialogMapBottomSheetLayoutBinding.class, 87252);
  if (proxy.isSupported) {
  return (DialogMapBottomSheetLayoutBinding) proxy.result;
  }

    // Same as the three-argument overload with no parent and attachToParent false, so the returned
    // root is detached and has no parent layout parameters applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapBottomSheetLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogMapBottomSheetLayoutBinding.class, 87253);
  if (proxy.isSupported) {
  return (DialogMapBottomSheetLayoutBinding) proxy.result;
  }

    // Inflation itself never attaches the root; it is added to parent only when attachToParent is
    // true, and parent must then be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_map_bottom_sheet_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapBottomSheetLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogMapBottomSheetLayoutBinding.class, 87254);
  if (proxy.isSupported) {
  return (DialogMapBottomSheetLayoutBinding) proxy.result;
  }

    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order, dividers first, then groups, then text views. If several views
    // are missing, only the first in this sequence is named in the exception, for example divider3
    // rather than tv_title.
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

      id = R.id.divider4;
      View divider4 = ViewBindings.findChildViewById(rootView, id);
      if (divider4 == null) {
        break missingId;
      }

      id = R.id.divider5;
      View divider5 = ViewBindings.findChildViewById(rootView, id);
      if (divider5 == null) {
        break missingId;
      }

      // The result type comes from the assigned variable, so a view with this id but a class other
      // than Group fails with ClassCastException at this assignment instead of reaching the null
      // check.
      id = R.id.group_baidu;
      Group groupBaidu = ViewBindings.findChildViewById(rootView, id);
      if (groupBaidu == null) {
        break missingId;
      }

      id = R.id.group_gaode;
      Group groupGaode = ViewBindings.findChildViewById(rootView, id);
      if (groupGaode == null) {
        break missingId;
      }

      id = R.id.group_google;
      Group groupGoogle = ViewBindings.findChildViewById(rootView, id);
      if (groupGoogle == null) {
        break missingId;
      }

      id = R.id.group_tencent;
      Group groupTencent = ViewBindings.findChildViewById(rootView, id);
      if (groupTencent == null) {
        break missingId;
      }

      id = R.id.tv_baidu;
      TextView tvBaidu = ViewBindings.findChildViewById(rootView, id);
      if (tvBaidu == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_gaode;
      TextView tvGaode = ViewBindings.findChildViewById(rootView, id);
      if (tvGaode == null) {
        break missingId;
      }

      id = R.id.tv_google;
      TextView tvGoogle = ViewBindings.findChildViewById(rootView, id);
      if (tvGoogle == null) {
        break missingId;
      }

      id = R.id.tv_tencent;
      TextView tvTencent = ViewBindings.findChildViewById(rootView, id);
      if (tvTencent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all fifteen lookups succeed. The root must be a RoundConstraintLayout
      // or this cast throws.
      return new DialogMapBottomSheetLayoutBinding((RoundConstraintLayout) rootView, divider1,
          divider2, divider3, divider4, divider5, groupBaidu, groupGaode, groupGoogle, groupTencent,
          tvBaidu, tvCancel, tvGaode, tvGoogle, tvTencent, tvTitle);
    }
    // Converts the id of the first view that was not found into its resource name for the
    // exception message, for example one ending in id/tv_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
