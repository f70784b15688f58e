/*
 * Binds the detail navigation bar layout, a FrameLayout root with a back image and a title text,
 * to typed fields. inflate builds the tree under an optional parent and hands it to bind, which
 * looks up both children by id and throws if either is absent. Each method first defers to
 * PatchProxy and returns its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorSubscriptionDetailNavBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final TextView tvTitle;

  public NordaDorSubscriptionDetailNavBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBack, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionDetailNavBinding.class, 87858);
    if (proxyResult.isSupported) {
        return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionDetailNavBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionDetailNavBinding.class, 87860);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionDetailNavBinding) proxyResult.result;
    }
    // The parent only supplies layout params here; addView below does the attaching and needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dots_agent_subscription_detail_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionDetailNavBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionDetailNavBinding.class, 87861);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionDetailNavBinding) proxyResult.result;
    }
    int id;
    // id is set before each lookup, so a break reports the view that was missing: if iv_back is
    // absent the title is never searched and the message names iv_back.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new NordaDorSubscriptionDetailNavBinding((FrameLayout) rootView, ivBack, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
