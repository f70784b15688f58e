/*
 * Binds the table list layout, a FrameLayout root that holds one required RecyclerView. inflate
 * builds the tree from the layout resource, optionally attaches it, and passes the root to bind.
 * bind finds the RecyclerView by id or throws an exception naming the missing id.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;

public final class ChatTableListLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView rvTableList;

  public ChatTableListLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout container, @NonNull RecyclerView rvTableList) {
    this.rootView = rootView;
    this.container = container;
    this.rvTableList = rvTableList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatTableListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params on the returned
    // root. addView then attaches it only when requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_table_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatTableListLayoutBinding bind(@NonNull View rootView) {
    // The root is cast directly, so a root that is not a FrameLayout fails with a
    // ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    int id;
    missingId:
    {
      // id records the lookup being tried, so the code after the block can name it if rvTableList
      // is missing.
      id = R.id.rv_table_list;
      RecyclerView rvTableList = ViewBindings.findChildViewById(rootView, id);
      if (rvTableList == null) {
        break missingId;
      }

      return new ChatTableListLayoutBinding((FrameLayout) rootView, container, rvTableList);
    }
    // Only reached through the break, so id is R.id.rv_table_list here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
