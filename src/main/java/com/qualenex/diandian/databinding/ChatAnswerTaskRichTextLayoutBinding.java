/*
 * Binds the chat_answer_task_rich_text_layout tree: a ConstraintLayout root and sixteen children.
 * These include a RecyclerView for rich text, a LottieAnimationView, GlideImageViews for the
 * collect, select, more and share icons, and a divider View. inflate builds the tree, attaches it
 * to parent on request, and hands it to bind. bind looks up every child in a fixed order and
 * throws with the resource name of the first absent one. getRoot, inflate and bind each return a
 * PatchProxy result instead of running their own body when that result is supported.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerTaskRichTextLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final GlideImageView collectIcon;

  @NonNull
  public final LottieAnimationView collectLottie;

  @NonNull
  public final GlideImageView selectImage;

  @NonNull
  public final ConstraintLayout iconBottom;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView taskIcon;

  @NonNull
  public final ImageView taskSubtitleIcon;

  @NonNull
  public final LinearLayout titleRow;

  @NonNull
  public final GlideImageView moreIcon;

  @NonNull
  public final RoundConstraintLayout roundLayout;

  /**
   * bind only stores this reference; it sets no adapter or layout manager on the list.
   */
  @NonNull
  public final RecyclerView richTextList;

  @NonNull
  public final ShadowLayout shadowLayout;

  @NonNull
  public final GlideImageView shareIcon;

  @NonNull
  public final TextView taskPreviewText;

  @NonNull
  public final TextView taskTitleText;

  /**
   * Typed as plain View, so any view class carrying the view_divider id satisfies bind.
   */
  @NonNull
  public final View dividerView;

  /**
   * Parameter order must match the call at the end of bind. Four parameters are GlideImageViews,
   * three are ImageViews, and there are two ConstraintLayouts and two TextViews, so a swapped pair
   * still compiles but binds the wrong views.
   */
  public ChatAnswerTaskRichTextLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull GlideImageView collect_icon, @NonNull LottieAnimationView collect_lottie,
      @NonNull GlideImageView giv_select, @NonNull ConstraintLayout icon_bottom,
      @NonNull ImageView iv_arrow, @NonNull ImageView iv_task_icon,
      @NonNull ImageView iv_task_subtitle_icon, @NonNull LinearLayout ll_title_row,
      @NonNull GlideImageView more_icon, @NonNull RoundConstraintLayout round_layout,
      @NonNull RecyclerView rv_task_rich_text, @NonNull ShadowLayout shadow_layout,
      @NonNull GlideImageView share_icon, @NonNull TextView tv_task_preview,
      @NonNull TextView tv_task_title, @NonNull View view_divider) {
    this.rootLayout = rootLayout;
    this.collectIcon = collect_icon;
    this.collectLottie = collect_lottie;
    this.selectImage = giv_select;
    this.iconBottom = icon_bottom;
    this.arrowIcon = iv_arrow;
    this.taskIcon = iv_task_icon;
    this.taskSubtitleIcon = iv_task_subtitle_icon;
    this.titleRow = ll_title_row;
    this.moreIcon = more_icon;
    this.roundLayout = round_layout;
    this.richTextList = rv_task_rich_text;
    this.shadowLayout = shadow_layout;
    this.shareIcon = share_icon;
    this.taskPreviewText = tv_task_preview;
    this.taskTitleText = tv_task_title;
    this.dividerView = view_divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // When the PatchProxy result reports isSupported, that result is returned and rootLayout is
    // not read.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerTaskRichTextLayoutBinding.class, 88145);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerTaskRichTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerTaskRichTextLayoutBinding.class, 88148);
    if (proxy.isSupported) {
      return (ChatAnswerTaskRichTextLayoutBinding) proxy.result;
    }
    // Inflating against parent with attachToRoot false gives the root layout params from parent
    // without adding it; the branch below adds it only on request.
    View root = inflater.inflate(R.layout.chat_answer_task_rich_text_layout, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerTaskRichTextLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerTaskRichTextLayoutBinding.class, 88150);
    if (proxy.isSupported) {
      return (ChatAnswerTaskRichTextLayoutBinding) proxy.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each of the sixteen lookups, so a break leaves the first missing view's
      // id for the message below. The order follows the id names alphabetically.
      id = R.id.collect_icon;
      // The assignment casts the found view to the local's type, so a matching id on a view of the
      // wrong class throws ClassCastException here instead of breaking out.
      GlideImageView collectIcon = ViewBindings.findChildViewById(rootView, id);
      if (collectIcon == null) {
        break missingId;
      }

      id = R.id.collect_lottie;
      LottieAnimationView collectLottie = ViewBindings.findChildViewById(rootView, id);
      if (collectLottie == null) {
        break missingId;
      }

      id = R.id.giv_select;
      GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
      if (givSelect == null) {
        break missingId;
      }

      id = R.id.icon_bottom;
      ConstraintLayout iconBottom = ViewBindings.findChildViewById(rootView, id);
      if (iconBottom == null) {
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

      id = R.id.more_icon;
      GlideImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.round_layout;
      RoundConstraintLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
      if (roundLayout == null) {
        break missingId;
      }

      id = R.id.rv_task_rich_text;
      RecyclerView rvTaskRichText = ViewBindings.findChildViewById(rootView, id);
      if (rvTaskRichText == null) {
        break missingId;
      }

      id = R.id.shadow_layout;
      ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowLayout == null) {
        break missingId;
      }

      id = R.id.share_icon;
      GlideImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
      if (shareIcon == null) {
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

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after every child lookup succeeds.
      return new ChatAnswerTaskRichTextLayoutBinding((ConstraintLayout) rootView, collectIcon,
          collectLottie, givSelect, iconBottom, ivArrow, ivTaskIcon, ivTaskSubtitleIcon, llTitleRow,
          moreIcon, roundLayout, rvTaskRichText, shadowLayout, shareIcon, tvTaskPreview,
          tvTaskTitle, viewDivider);
    }
    // If collect_lottie and view_divider are both absent, only collect_lottie is reported, since
    // it is looked up first and ends the search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
