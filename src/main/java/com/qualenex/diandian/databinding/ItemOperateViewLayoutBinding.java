/*
 * Exposes the copy, share and unlike icons of the operate item layout as typed fields and creates
 * the binding by inflating item_operate_view_layout. The three-argument inflate adds the default
 * component and delegates to the four-argument form, which calls ViewDataBinding.inflateInternal.
 * That returns the concrete subclass, whose constructor fills the fields.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public abstract class ItemOperateViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final GlideImageView ivCopy;

  @NonNull
  public final GlideImageView ivShare;

  @NonNull
  public final GlideImageView ivUnlike;

  /**
   * Takes the views in field order copy, share, unlike, which differs from their slot order in the
   * subclass's id table.
   */
  public ItemOperateViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      GlideImageView ivCopy, GlideImageView ivShare, GlideImageView ivUnlike) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivCopy = ivCopy;
    this.ivShare = ivShare;
    this.ivUnlike = ivUnlike;
  }

  @NonNull
  public static ItemOperateViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemOperateViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemOperateViewLayoutBinding>inflateInternal(inflater, R.layout.item_operate_view_layout, parent, attachToParent, component);
  }
}
