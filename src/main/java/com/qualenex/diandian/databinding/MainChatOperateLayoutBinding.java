/*
 * Wraps an existing chat operation bar view. bind looks up its image views, the outside-images
 * RecyclerView and an included text layout by id, binds that included layout through
 * MainInputTextLayoutBinding, and returns them all in a holder with final fields. There is no
 * inflate entry point here, so callers must already have the root view. bind and getRoot first ask
 * PatchProxy for a result, and return it instead when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainChatOperateLayoutBinding implements ViewBinding {
  @NonNull
  public static MainChatOperateLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, MainChatOperateLayoutBinding.class, 88333);
   if(proxy.isSupported){return (MainChatOperateLayoutBinding)proxy.result;}

    // id is reassigned before each lookup, so after a break it names the first missing view;
    // add_circle is checked first and text_layout last.
    int id;
    missingId: {
      id = R.id.add_circle;
      ImageView addCircle = ViewBindings.findChildViewById(rootView, id);
      if (addCircle == null) {
        break missingId;
      }

      // layout is the root itself cast to ConstraintLayout, so the layout and rootView fields end
      // up as the same object. A root of another type throws ClassCastException here, but only
      // after add_circle has been found.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.giv_image;
      ImageView givImage = ViewBindings.findChildViewById(rootView, id);
      if (givImage == null) {
        break missingId;
      }

      id = R.id.giv_keyboard;
      ImageView givKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (givKeyboard == null) {
        break missingId;
      }

      id = R.id.iv_ai_tips;
      ImageView ivAiTips = ViewBindings.findChildViewById(rootView, id);
      if (ivAiTips == null) {
        break missingId;
      }

      id = R.id.iv_collapsed_pack_icon;
      ImageView ivCollapsedPackIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCollapsedPackIcon == null) {
        break missingId;
      }

      id = R.id.rv_images_outside;
      RecyclerView rvImagesOutside = ViewBindings.findChildViewById(rootView, id);
      if (rvImagesOutside == null) {
        break missingId;
      }

      id = R.id.text_layout;
      View textLayout = ViewBindings.findChildViewById(rootView, id);
      if (textLayout == null) {
        break missingId;
      }
      // The included view is wrapped by MainInputTextLayoutBinding.bind, so textLayout exposes
      // that binding rather than the raw View; any exception from that call propagates out of this
      // bind.
      MainInputTextLayoutBinding binding_textLayout = MainInputTextLayoutBinding.bind(textLayout);

      return new MainChatOperateLayoutBinding((ConstraintLayout) rootView, addCircle, layout,
          givImage, givKeyboard, ivAiTips, ivCollapsedPackIcon, rvImagesOutside,
          binding_textLayout);
    }
    // For example, if giv_keyboard is absent, the exception message ends with the resource name
    // for R.id.giv_keyboard.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView addCircle;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final ImageView givImage;

  @NonNull
  public final ImageView givKeyboard;

  @NonNull
  public final ImageView ivAiTips;

  @NonNull
  public final ImageView ivCollapsedPackIcon;

  @NonNull
  public final RecyclerView rvImagesOutside;

  /**
   * Holds the nested binding, so the views of the included text layout are reached through it.
   */
  @NonNull
  public final MainInputTextLayoutBinding textLayout;

  public MainChatOperateLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addCircle, @NonNull ConstraintLayout layout, @NonNull ImageView givImage,
      @NonNull ImageView givKeyboard, @NonNull ImageView ivAiTips,
      @NonNull ImageView ivCollapsedPackIcon, @NonNull RecyclerView rvImagesOutside,
      @NonNull MainInputTextLayoutBinding textLayout) {
    this.rootView = rootView;
    this.addCircle = addCircle;
    this.layout = layout;
    this.givImage = givImage;
    this.givKeyboard = givKeyboard;
    this.ivAiTips = ivAiTips;
    this.ivCollapsedPackIcon = ivCollapsedPackIcon;
    this.rvImagesOutside = rvImagesOutside;
    this.textLayout = textLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, MainChatOperateLayoutBinding.class, 88330);
   if(proxy.isSupported){return (ConstraintLayout)proxy.result;}


      return rootView;
  }
}
