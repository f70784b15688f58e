/*
 * Gives typed access to the sixteen views of the processing item layout: an animation, a
 * background layout, three ConstraintLayout sections (cot, file parse, obs) with their think views
 * and dividers, several icons and a deep-think label. The static inflate methods delegate to
 * ViewDataBinding.inflateInternal with item_processing_view_layout, which inflates the hierarchy
 * and returns the concrete subclass. The subclass's constructor fills every field here once, and
 * clBackground later gets a rounded background when bindings run.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.divider.MaterialDivider;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ObservationIconView;
import com.qualenex.diandian.view.ProcessThinkView;

public abstract class ItemProcessingViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ConstraintLayout clCotLayout;

  @NonNull
  public final ConstraintLayout clFileParseLayout;

  @NonNull
  public final ConstraintLayout clBackground;

  @NonNull
  public final ConstraintLayout clObsLayout;

  @NonNull
  public final MaterialDivider cotDivider;

  @NonNull
  public final ProcessThinkView cotThinkView;

  @NonNull
  public final ProcessThinkView fileThinkView;

  @NonNull
  public final GlideImageView givEntry;

  @NonNull
  public final GlideImageView givFoldThink;

  @NonNull
  public final ObservationIconView iconList;

  @NonNull
  public final GlideImageView iconMindos;

  @NonNull
  public final GlideImageView ivSelect;

  @NonNull
  public final MaterialDivider obsDivider;

  @NonNull
  public final ProcessThinkView obsThinkView;

  @NonNull
  public final LineHeightTextView tvDeepThink;

  /**
   * The sixteen view parameters come in field order, not layout slot order, and the subclass maps
   * each one from its bindings slot. Adding a view therefore means changing this signature, these
   * assignments and the subclass's super call together.
   */
  public ItemProcessingViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, LottieAnimationView animationView, ConstraintLayout clCotLayout,
      ConstraintLayout clFileParseLayout, ConstraintLayout clBackground,
      ConstraintLayout clObsLayout, MaterialDivider cotDivider, ProcessThinkView cotThinkView,
      ProcessThinkView fileThinkView, GlideImageView givEntry, GlideImageView givFoldThink,
      ObservationIconView iconList, GlideImageView iconMindos, GlideImageView ivSelect,
      MaterialDivider obsDivider, ProcessThinkView obsThinkView, LineHeightTextView tvDeepThink) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animationView = animationView;
    this.clCotLayout = clCotLayout;
    this.clFileParseLayout = clFileParseLayout;
    this.clBackground = clBackground;
    this.clObsLayout = clObsLayout;
    this.cotDivider = cotDivider;
    this.cotThinkView = cotThinkView;
    this.fileThinkView = fileThinkView;
    this.givEntry = givEntry;
    this.givFoldThink = givFoldThink;
    this.iconList = iconList;
    this.iconMindos = iconMindos;
    this.ivSelect = ivSelect;
    this.obsDivider = obsDivider;
    this.obsThinkView = obsThinkView;
    this.tvDeepThink = tvDeepThink;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToParent is true the root is added to
   * parent; otherwise a non-null parent only supplies layout parameters.
   */
  @NonNull
  public static ItemProcessingViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes an explicit binding component and hands it to inflateInternal unchanged.
   */
  @Deprecated
  @NonNull
  public static ItemProcessingViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemProcessingViewLayoutBinding>inflateInternal(inflater, R.layout.item_processing_view_layout, parent, attachToParent, component);
  }
}
