/*
 * Builds and holds typed references to the views of the dots_common_confirm_dialog layout. inflate
 * creates the view tree, bind resolves each required child by id, and the constructor stores them
 * in final fields that callers use directly. Every public method first offers the call to
 * PatchProxy and returns its result when it reports support, so the body below runs only for
 * unsupported calls. bind is the one place where nulls are rejected, and constructing the class
 * directly skips that check. The root must be a FrameLayout, because bind and getRoot both treat
 * it as one.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsCommonConfirmDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnConfirm;

  @NonNull
  public final FrameLayout buttonContainer;

  @NonNull
  public final LinearLayout checkOptionContainer;

  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final LinearLayout dialogContent;

  @NonNull
  public final View dividerHorizontal;

  @NonNull
  public final View dividerVertical;

  @NonNull
  public final ImageView ivCheckOption;

  /**
   * When created through bind, this is the same object as rootView, because bind casts the root
   * instead of looking it up.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final TextView tvCheckOption;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores each reference as given; the non-null guarantee comes from bind, which reaches this
   * constructor only after every lookup succeeded.
   */
  public DotsCommonConfirmDialogBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnCancel, @NonNull TextView btnConfirm,
      @NonNull FrameLayout buttonContainer, @NonNull LinearLayout checkOptionContainer,
      @NonNull LinearLayout contentContainer, @NonNull LinearLayout dialogContent,
      @NonNull View dividerHorizontal, @NonNull View dividerVertical,
      @NonNull ImageView ivCheckOption, @NonNull FrameLayout rootFrame,
      @NonNull TextView tvCheckOption, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.buttonContainer = buttonContainer;
    this.checkOptionContainer = checkOptionContainer;
    this.contentContainer = contentContainer;
    this.dialogContent = dialogContent;
    this.dividerHorizontal = dividerHorizontal;
    this.dividerVertical = dividerVertical;
    this.ivCheckOption = ivCheckOption;
    this.rootFrame = rootFrame;
    this.tvCheckOption = tvCheckOption;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsCommonConfirmDialogBinding.class, 87389);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static DotsCommonConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the returned root carries no parent layout
    // params.
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, DotsCommonConfirmDialogBinding.class, 87390);
    if (proxyResult.isSupported) {
      return (DotsCommonConfirmDialogBinding)proxyResult.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotsCommonConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DotsCommonConfirmDialogBinding.class, 87391);
    if (proxyResult.isSupported) {
      return (DotsCommonConfirmDialogBinding)proxyResult.result;
    }
    // Inflating with attachToParent false and adding the view afterwards keeps the returned view
    // equal to the inflated layout root rather than the parent, which is what bind must receive.
    View root = inflater.inflate(R.layout.dots_common_confirm_dialog, parent, false);
    // A true flag requires a non-null parent, because with null this addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotsCommonConfirmDialogBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, DotsCommonConfirmDialogBinding.class, 87392);
    if (proxyResult.isSupported) {
      return (DotsCommonConfirmDialogBinding)proxyResult.result;
    }
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookups run in field order, and the first null breaks out of the block with id still set to
    // that lookup, so only the first missing view is reported. For example, if btn_cancel exists
    // but btn_confirm does not, the thrown message ends with the resource name of btn_confirm.
    missingId: {
      id = R.id.btn_cancel;
      // The generic lookup casts to the declared type, so a view with this id but of another class
      // fails with ClassCastException instead of the missing-view error.
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      TextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.button_container;
      FrameLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
      if (buttonContainer == null) {
        break missingId;
      }

      id = R.id.check_option_container;
      LinearLayout checkOptionContainer = ViewBindings.findChildViewById(rootView, id);
      if (checkOptionContainer == null) {
        break missingId;
      }

      id = R.id.content_container;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.dialog_content;
      LinearLayout dialogContent = ViewBindings.findChildViewById(rootView, id);
      if (dialogContent == null) {
        break missingId;
      }

      id = R.id.divider_horizontal;
      View dividerHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (dividerHorizontal == null) {
        break missingId;
      }

      id = R.id.divider_vertical;
      View dividerVertical = ViewBindings.findChildViewById(rootView, id);
      if (dividerVertical == null) {
        break missingId;
      }

      id = R.id.iv_check_option;
      ImageView ivCheckOption = ViewBindings.findChildViewById(rootView, id);
      if (ivCheckOption == null) {
        break missingId;
      }

      // The root itself is used for rootFrame rather than a child lookup, and this cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout rootFrame = (FrameLayout) rootView;

      id = R.id.tv_check_option;
      TextView tvCheckOption = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckOption == null) {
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

      return new DotsCommonConfirmDialogBinding((FrameLayout) rootView, btnCancel, btnConfirm,
          buttonContainer, checkOptionContainer, contentContainer, dialogContent,
          dividerHorizontal, dividerVertical, ivCheckOption, rootFrame, tvCheckOption, tvMessage,
          tvTitle);
    }
    // This line is reached only through a break, and getResourceName turns the numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
