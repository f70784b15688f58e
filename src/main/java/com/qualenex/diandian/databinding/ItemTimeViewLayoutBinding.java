/*
 * Wraps the time item layout, whose only named view is a time TextView, and inflates it through
 * ViewDataBinding.inflateInternal with item_time_view_layout; the returned concrete binding fills
 * tvTime in its constructor.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

public abstract class ItemTimeViewLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvTime;

  /**
   * Receives the single view already found by the subclass's mapping step; the subclass passes 0
   * local fields because nothing is observed.
   */
  public ItemTimeViewLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvTime = tvTime;
  }

  /**
   * Supplies DataBindingUtil's default component; attachToParent decides whether the root is added
   * to parent.
   */
  @NonNull
  public static ItemTimeViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemTimeViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<ItemTimeViewLayoutBinding>inflateInternal(inflater, R.layout.item_time_view_layout, parent, attachToParent, component);
  }
}
