/*
 * Binds the chat_answer_task_card_layout tree: a ConstraintLayout root plus nine children, namely
 * an image, three icons, a title row, a rounded layout, a shadow layout and two texts, each looked
 * up by id. inflate creates the tree from the layout resource, attaches it if asked, and delegates
 * to bind. bind checks the children in a fixed order and throws NullPointerException naming the
 * first one missing, so every binding that bind returns has all fields non-null. getRoot, inflate
 * and bind each let a supported PatchProxy result replace their own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerTaskCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView taskIcon;

  @NonNull
  public final ImageView taskSubtitleIcon;

  @NonNull
  public final LinearLayout titleRow;

  @NonNull
  public final RoundConstraintLayout roundLayout;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final TextView taskPreviewText;

  @NonNull
  public final TextView taskTitleText;

  /**
   * Parameter order must match the call at the end of bind. Three parameters are ImageViews and
   * two are TextViews, so swapping a pair still compiles but binds the wrong views.
   */
  public ChatAnswerTaskCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull GlideImageView giv_select, @NonNull ImageView iv_arrow,
      @NonNull ImageView iv_task_icon, @NonNull ImageView iv_task_subtitle_icon,
      @NonNull LinearLayout ll_title_row, @NonNull RoundConstraintLayout round_layout,
      @NonNull ShadowLayout shadow_layout, @NonNull TextView tv_task_preview,
      @NonNull TextView tv_task_title) {
    this.rootLayout = rootLayout;
    this.selectImage = giv_select;
    this.arrowIcon = iv_arrow;
    this.taskIcon = iv_task_icon;
    this.taskSubtitleIcon = iv_task_subtitle_icon;
    this.titleRow = ll_title_row;
    this.roundLayout = round_layout;
    this.shadowLayout = shadow_layout;
    this.taskPreviewText = tv_task_preview;
    this.taskTitleText = tv_task_title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // A supported PatchProxy result is cast and returned in place of rootLayout.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerTaskCardLayoutBinding.class, 87468);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerTaskCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerTaskCardLayoutBinding.class, 87470);
    if (proxy.isSupported) {
      return (ChatAnswerTaskCardLayoutBinding) proxy.result;
    }
    // Inflating with parent but without attaching gives the root parent-generated layout params;
    // attaching is left to the addView branch below.
    View root = inflater.inflate(R.layout.chat_answer_task_card_layout, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerTaskCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerTaskCardLayoutBinding.class, 87471);
    if (proxy.isSupported) {
      return (ChatAnswerTaskCardLayoutBinding) proxy.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is reassigned before each lookup so a break leaves the missing view's id behind.
      // Lookups follow the alphabetical order of the id names, and the first null ends the search.
      id = R.id.giv_select;
      // Each result is cast to the declared local type on assignment, so a view with the right id
      // but another class throws ClassCastException instead of reaching the missing-view message.
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_task_icon;
      ImageView ivTaskIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskIcon == null) {
        break missingId;
      }

      id = R.id.iv_task_subtitle_icon;
      ImageView ivTaskSubtitleIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTaskSubtitleIcon == null) {
        break missingId;
      }

      id = R.id.ll_title_row;
      LinearLayout llTitleRow = ViewBindings.findChildViewById(rootView, id);
      if (llTitleRow == null) {
        break missingId;
      }

      id = R.id.round_layout;
      RoundConstraintLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundLayout == null) {
        break missingId;
      }

      id = R.id.shadow_layout;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.tv_task_preview;
      TextView tvTaskPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskPreview == null) {
        break missingId;
      }

      id = R.id.tv_task_title;
      TextView tvTaskTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTaskTitle == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after all nine children are found.
      return new ChatAnswerTaskCardLayoutBinding((ConstraintLayout) rootView, givSelect, ivArrow,
          ivTaskIcon, ivTaskSubtitleIcon, llTitleRow, roundLayout, shadowLayout, tvTaskPreview,
          tvTaskTitle);
    }
    // If both iv_arrow and tv_task_title are missing, only iv_arrow is named, because the search
    // stops at the first null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
