/*
 * Binds the dots_agent_subscription_page layout, whose root is the only view it exposes. bind
 * casts the root to FrameLayout and stores it twice, as rootView and as pageLayout, so both fields
 * refer to the same object. inflate creates the tree unattached, adds it to the parent when asked,
 * then calls bind.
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

public class NordaDorSubscriptionPageBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout pageLayout;

  public NordaDorSubscriptionPageBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout pageLayout) {
    this.rootView = rootView;
    this.pageLayout = pageLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionPageBinding.class, 87425);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionPageBinding.class, 87427);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionPageBinding)proxyResult.result;
    }
    // Inflating unattached returns the layout root itself; a true attachToParent with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.dots_agent_subscription_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionPageBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionPageBinding.class, 87428);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionPageBinding)proxyResult.result;
    }
    // No child lookup runs here, so the only failures are a null root at this check and a root
    // that is not a FrameLayout at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout pageLayout = (FrameLayout) rootView;

    return new NordaDorSubscriptionPageBinding((FrameLayout) rootView, pageLayout);
  }
}
