/*
 * Holds typed references to an observation detail item's icon, content text and time text. The
 * concrete subclass's constructor fills them once, since no inflate helpers are declared here.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.qualenex.common.view.GlideImageView;

public abstract class ItemObservationDetailViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final GlideImageView ivIcon;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTime;

  public ItemObservationDetailViewLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, GlideImageView ivIcon, TextView tvContent, TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.tvContent = tvContent;
    this.tvTime = tvTime;
  }
}
