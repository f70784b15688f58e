/*
 * Holds typed references to the views of item_inquire_view_layout: a barrier, a selection image,
 * the root item layout, a list and a title. The static inflate overloads funnel into
 * ViewDataBinding.inflateInternal, which inflates the layout and returns the concrete binding
 * whose constructor fills these fields. Callers then reach the views through the fields instead of
 * looking each one up by id.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ConstraintItemLayout;

public abstract class ItemInquireViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final GlideImageView ivSelect;

  @NonNull
  public final ConstraintItemLayout rootLayout;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final LineHeightTextView tvTitle;

  /**
   * The views arrive already located by the subclass's mapping step, and _localFieldCount is
   * passed through unchanged; the concrete subclass passes 0 because the layout observes no
   * fields.
   */
  public ItemInquireViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier barrier, GlideImageView ivSelect, ConstraintItemLayout rootLayout,
      RecyclerView recyclerview, LineHeightTextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.barrier = barrier;
    this.ivSelect = ivSelect;
    this.rootLayout = rootLayout;
    this.recyclerview = recyclerview;
    this.tvTitle = tvTitle;
  }

  /**
   * Uses DataBindingUtil's default component. When attachToParent is true the inflated root is
   * added to parent; otherwise a non-null parent only supplies layout parameters.
   */
  @NonNull
  public static ItemInquireViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemInquireViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemInquireViewLayoutBinding>inflateInternal(inflater, R.layout.item_inquire_view_layout, parent, attachToParent, component);
  }
}
