/*
 * Binds chat_long_press_menu_layout: a ConstraintLayout root holding a divider view and two
 * RecyclerViews. The one-argument inflate delegates to the three-argument form with no parent,
 * which inflates the resource and passes the tree to bind. bind resolves the children by id and
 * builds the binding, or throws naming the first missing id. Each public method first returns the
 * PatchProxy result when the proxy reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatLongPressMenuLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Typed as a plain View, so a view of any class under the divider id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final RecyclerView rvFullWidthMenu;

  @NonNull
  public final RecyclerView rvMenu;

  public ChatLongPressMenuLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull View divider,
      @NonNull RecyclerView rvFullWidthMenu, @NonNull RecyclerView rvMenu) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.divider = divider;
    this.rvFullWidthMenu = rvFullWidthMenu;
    this.rvMenu = rvMenu;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatLongPressMenuLayoutBinding.class, 87529);
    if (proxyResult.isSupported) {
      return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, ChatLongPressMenuLayoutBinding.class, 87530);
    if (proxyResult.isSupported) {
      return (ChatLongPressMenuLayoutBinding)proxyResult.result;
    }
    // With a null parent and no attaching, the root gets no layout params from a parent and
    // addView is never called.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatLongPressMenuLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatLongPressMenuLayoutBinding.class, 87531);
    if (proxyResult.isSupported) {
      return (ChatLongPressMenuLayoutBinding)proxyResult.result;
    }
    // parent must be non-null when attachToParent is true, because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.chat_long_press_menu_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatLongPressMenuLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatLongPressMenuLayoutBinding.class, 87532);
    if (proxyResult.isSupported) {
      return (ChatLongPressMenuLayoutBinding)proxyResult.result;
    }
    int id;
    missingId: {
      // The root cast comes first here, so a root that is not a ConstraintLayout throws
      // ClassCastException before any child lookup.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.rv_full_width_menu;
      RecyclerView rvFullWidthMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvFullWidthMenu == null) {
        break missingId;
      }

      id = R.id.rv_menu;
      RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      return new ChatLongPressMenuLayoutBinding((ConstraintLayout) rootView, rootLayout, divider,
          rvFullWidthMenu, rvMenu);
    }
    // Reached only by a break, so id holds the last id tried. For example, it holds R.id.rv_menu
    // when divider and rv_full_width_menu were found but rv_menu was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
