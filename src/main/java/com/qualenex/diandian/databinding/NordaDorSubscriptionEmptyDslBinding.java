/*
 * Wraps a layout whose only named view is its FrameLayout root, so there are no children to look
 * up. inflate creates the tree and passes it to bind; each method first returns PatchProxy's
 * result when isSupported is true.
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

public class NordaDorSubscriptionEmptyDslBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Refers to the same FrameLayout as rootView, because bind passes the one root for both
   * parameters.
   */
  @NonNull
  public final FrameLayout rootView1;

  public NordaDorSubscriptionEmptyDslBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout rootView1) {
    this.rootView = rootView;
    this.rootView1 = rootView1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionEmptyDslBinding.class, 87569);
    if (proxyResult.isSupported) {
        return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionEmptyDslBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionEmptyDslBinding.class, 87571);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionEmptyDslBinding) proxyResult.result;
    }
    // The parent only lends layout params; addView attaches the view and requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dots_agent_subscription_empty_dsl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionEmptyDslBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionEmptyDslBinding.class, 87572);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionEmptyDslBinding) proxyResult.result;
    }
    // With no child lookups that could fail, this check is the only guard, throwing with the
    // message rootView when bind gets null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a FrameLayout.
    FrameLayout rootView1 = (FrameLayout) rootView;

    return new NordaDorSubscriptionEmptyDslBinding((FrameLayout) rootView, rootView1);
  }
}
