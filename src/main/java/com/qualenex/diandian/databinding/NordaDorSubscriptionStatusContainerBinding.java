/*
 * Binds the dots_agent_subscription_status_container layout: five required children, two
 * ImageViews and three LinearLayouts, are resolved by id under a FrameLayout root and stored in
 * final fields. inflate builds the tree unattached, optionally adds it to the parent, and passes
 * the root to bind. bind throws NullPointerException naming the first id it cannot find.
 * PatchProxy is consulted first in every public method.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorSubscriptionStatusContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final LinearLayout llEmpty;

  @NonNull
  public final LinearLayout llError;

  @NonNull
  public final LinearLayout llErrorText;

  /**
   * Direct construction skips the lookups, so the non-null guarantee holds only for instances
   * returned by bind.
   */
  public NordaDorSubscriptionStatusContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivRefresh, @NonNull LinearLayout llEmpty,
      @NonNull LinearLayout llError, @NonNull LinearLayout llErrorText) {
    this.rootView = rootView;
    this.ivEmpty = ivEmpty;
    this.ivRefresh = ivRefresh;
    this.llEmpty = llEmpty;
    this.llError = llError;
    this.llErrorText = llErrorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionStatusContainerBinding.class, 87472);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionStatusContainerBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionStatusContainerBinding.class, 87474);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionStatusContainerBinding)proxyResult.result;
    }
    // The returned view is the inflated layout root because attachment is done separately, and a
    // true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.dots_agent_subscription_status_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionStatusContainerBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionStatusContainerBinding.class, 87475);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionStatusContainerBinding)proxyResult.result;
    }
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Lookups go ivEmpty, ivRefresh, llEmpty, llError, llErrorText. If llEmpty and llErrorText are
    // both absent, the break at llEmpty leaves id set to it, and llErrorText is never checked.
    missingId: {
      id = R.id.ivEmpty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ivRefresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.llEmpty;
      LinearLayout llEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llEmpty == null) {
        break missingId;
      }

      id = R.id.llError;
      LinearLayout llError = ViewBindings.findChildViewById(rootView, id);
      if (llError == null) {
        break missingId;
      }

      id = R.id.llErrorText;
      // llErrorText is typed as a LinearLayout, so a TextView with this id would throw
      // ClassCastException at this assignment rather than reach the null check.
      LinearLayout llErrorText = ViewBindings.findChildViewById(rootView, id);
      if (llErrorText == null) {
        break missingId;
      }

      // The root cast to FrameLayout comes last, so a wrong root type is reported only after all
      // five children were found.
      return new NordaDorSubscriptionStatusContainerBinding((FrameLayout) rootView, ivEmpty,
          ivRefresh, llEmpty, llError, llErrorText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
