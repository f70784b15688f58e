/*
 * Binds the activity_rn_panel layout, whose root is the only bound view. bind does no child
 * lookups; it casts the root to FrameLayout and stores that one object as both rootView and
 * rootFrame. inflate creates the tree from R.layout.activity_rn_panel and passes it to bind.
 * getRoot and each static method return a supported PatchProxy result in place of their body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityRnPanelBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;

  /**
   * Same instance as rootView; there is no separate container view.
   */
  @NonNull
  public final FrameLayout rootFrame;

  public ActivityRnPanelBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityRnPanelBinding.class, 88410);
    if (result.isSupported) {
      return (FrameLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityRnPanelBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityRnPanelBinding.class, 88412);
    if (result.isSupported) {
      return (ActivityRnPanelBinding) result.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRnPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityRnPanelBinding.class, 88414);
    if (result.isSupported) {
      return (ActivityRnPanelBinding) result.result;
    }
    View root = inflater.inflate(R.layout.activity_rn_panel, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRnPanelBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityRnPanelBinding.class, 88417);
    if (result.isSupported) {
      return (ActivityRnPanelBinding) result.result;
    }
    // With no children to look up, the only failure reported here is a null root, with the message
    // rootView. A root that is not a FrameLayout fails at the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout rootFrame = (FrameLayout) rootView;

    return new ActivityRnPanelBinding((FrameLayout) rootView, rootFrame);
  }
}
