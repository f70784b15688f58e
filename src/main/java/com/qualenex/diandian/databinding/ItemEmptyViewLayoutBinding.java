/*
 * Binds the empty item layout, a FrameLayout around a plain View. inflate builds it, bind requires
 * empty_view, and the constructor stores both. A missing empty_view makes bind throw with its
 * name.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.item_empty_view_layout: a blank spacer whose height is set per item.
 */
public final class ItemEmptyViewLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under empty_view without a cast failure.
   */
  @NonNull
  public final View emptyView;

  public ItemEmptyViewLayoutBinding(@NonNull FrameLayout rootView, @NonNull View emptyView) {
    this.rootView = rootView;
    this.emptyView = emptyView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemEmptyViewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemEmptyViewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is always detached. attachToParent only triggers the addView below, which throws
    // NullPointerException if parent is null.
    View root = inflater.inflate(R.layout.item_empty_view_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemEmptyViewLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      // The root is cast to FrameLayout after the lookup, so a different root type raises
      // ClassCastException instead of the missing-view error.
      return new ItemEmptyViewLayoutBinding((FrameLayout) rootView, emptyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
