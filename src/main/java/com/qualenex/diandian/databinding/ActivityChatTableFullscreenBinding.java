/*
 * Wraps the activity_chat_table_fullscreen layout, whose FrameLayout root contains two required
 * children: a MaterialCardView at fl_exit_fullscreen_btn and a FrameLayout at fl_table_container.
 * inflate inflates the layout and delegates to bind, which resolves both ids in that order and
 * throws NullPointerException with the resource name of the first missing one. All methods route
 * through PatchProxy first and return its result whenever it reports support.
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

import com.google.android.material.card.MaterialCardView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 聊天表格全屏页面布局
 */
public class ActivityChatTableFullscreenBinding implements ViewBinding {
  /**
   * Root of the layout; unlike the other bindings here, there is no separate container field
   * aliasing it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * Bound from R.id.fl_exit_fullscreen_btn and must be a MaterialCardView.
   */
  @NonNull
  public final MaterialCardView exitFullscreenButton;

  /**
   * Bound from R.id.fl_table_container and must be a FrameLayout.
   */
  @NonNull
  public final FrameLayout tableContainer;

  public ActivityChatTableFullscreenBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialCardView exitFullscreenButton, @NonNull FrameLayout tableContainer) {
    this.rootView = rootView;
    this.exitFullscreenButton = exitFullscreenButton;
    this.tableContainer = tableContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Without proxy support, this simply returns the root captured at construction.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityChatTableFullscreenBinding.class, 87659);
    if (proxy.isSupported) {
      return (FrameLayout)proxy.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityChatTableFullscreenBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityChatTableFullscreenBinding.class, 87661);
    if (proxy.isSupported) {
      return (ActivityChatTableFullscreenBinding)proxy.result;
    }
    // No parent is supplied, so the root is created without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatTableFullscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityChatTableFullscreenBinding.class, 87662);
    if (proxy.isSupported) {
      return (ActivityChatTableFullscreenBinding)proxy.result;
    }
    // attachToRoot is false here; the parent, if any, only shapes layout params, and addView
    // attaches it afterwards when requested.
    View root = inflater.inflate(R.layout.activity_chat_table_fullscreen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatTableFullscreenBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityChatTableFullscreenBinding.class, 87663);
    if (proxy.isSupported) {
      return (ActivityChatTableFullscreenBinding)proxy.result;
    }
    int id;
    // Setting id before each lookup lets the code after the block report exactly which of the two
    // views is absent.
    missingId: {
      id = R.id.fl_exit_fullscreen_btn;
      MaterialCardView exitFullscreenButton = ViewBindings.findChildViewById(rootView, id);
      if (exitFullscreenButton == null) {
        break missingId;
      }

      id = R.id.fl_table_container;
      FrameLayout tableContainer = ViewBindings.findChildViewById(rootView, id);
      if (tableContainer == null) {
        break missingId;
      }

      // The root is cast to FrameLayout only at this point, after both children are found.
      return new ActivityChatTableFullscreenBinding((FrameLayout) rootView, exitFullscreenButton,
          tableContainer);
    }
    // Only reachable through a break from one of the two null checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
