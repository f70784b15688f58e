/*
 * Gives typed access to the eight child views of a clipboard card item. bind() finds them all
 * under a ConstraintLayout root and passes them to the constructor, while getRoot() returns the
 * root. In both methods PatchProxy is asked first, and its result replaces the body whenever it
 * reports isSupported. DialogClipboardShareBinding calls bind() on its embedded card view, so a
 * child missing here also fails that dialog's binding.
 */
package com.qualenex.diandian.uikit.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.uikit.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.widgets.XYImageView;

/**
 * 剪贴板卡片 Item 的 ViewBinding 实现。
 */
public class ClipboardCardItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clCardRoot;

  @NonNull
  public final RelativeLayout flCoverBg;

  @NonNull
  public final XYImageView ivCover;

  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llSource;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvSource;

  @NonNull
  public final TextView tvTitle;

  /**
   * The constructor does no lookup or checking and stores each argument as is, so callers other
   * than bind() must supply every view themselves.
   */
  public ClipboardCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clCardRoot, @NonNull RelativeLayout flCoverBg,
      @NonNull XYImageView ivCover, @NonNull ImageView ivLogo, @NonNull LinearLayout llSource,
      @NonNull TextView tvContent, @NonNull TextView tvSource, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clCardRoot = clCardRoot;
    this.flCoverBg = flCoverBg;
    this.ivCover = ivCover;
    this.ivLogo = ivLogo;
    this.llSource = llSource;
    this.tvContent = tvContent;
    this.tvSource = tvSource;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, ClipboardCardItemBinding.class, 1313);if (__patchResult.isSupported){return (ConstraintLayout) __patchResult.result;} {
    return rootView;
  }}

  @NonNull
  public static ClipboardCardItemBinding bind(@NonNull View rootView) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(rootView, null, ClipboardCardItemBinding.class, 1316);if (__patchResult.isSupported){return (ClipboardCardItemBinding) __patchResult.result;} {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // The eight lookups run in the order below and stop at the first miss. If both iv_logo and
    // tv_title are absent, id is left at iv_logo, so only that one is reported.
    missingId: {
      id = R.id.cl_card_root;
      ConstraintLayout clCardRoot = ViewBindings.findChildViewById(rootView, id);
      if (clCardRoot == null) {
        break missingId;
      }

      id = R.id.fl_cover_bg;
      RelativeLayout flCoverBg = ViewBindings.findChildViewById(rootView, id);
      if (flCoverBg == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      XYImageView ivCover = ViewBindings.findChildViewById(rootView, id);
      if (ivCover == null) {
        break missingId;
      }

      id = R.id.iv_logo;
      ImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivLogo == null) {
        break missingId;
      }

      id = R.id.ll_source;
      LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
      if (llSource == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_source;
      TextView tvSource = ViewBindings.findChildViewById(rootView, id);
      if (tvSource == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView is cast only after every child was found, so a root that is not a
      // ConstraintLayout throws ClassCastException instead of the missing-view error.
      return new ClipboardCardItemBinding((ConstraintLayout) rootView, clCardRoot, flCoverBg, ivCover, ivLogo, llSource, tvContent, tvSource, tvTitle);
    }
    // getResourceName turns the stored id into a package:id/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }}
}
