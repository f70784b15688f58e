/*
 * Inflates the dots_agent_subscription_list_element layout and binds sixteen required child views
 * plus the FrameLayout root into final public fields. inflate always creates the tree unattached,
 * optionally adds it to the parent, then hands the root to bind. bind resolves each child by id in
 * a fixed order and throws on the first missing one, so an instance built by bind has every field
 * set. All three public methods first let PatchProxy answer and run their own body only when it
 * reports no support.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorSubscriptionListElementBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomButtonContainer;

  /**
   * Held as a LinearLayout, so the element with this id must be a LinearLayout or a subclass for
   * bind to succeed.
   */
  @NonNull
  public final LinearLayout btnCreateSubscription;

  @NonNull
  public final FrameLayout emptyDslContainer;

  /**
   * Typed as TextView rather than a layout container, so bind expects the error_container id to
   * resolve to a TextView.
   */
  @NonNull
  public final TextView errorContainer;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCreateSubscriptionPlus;

  @NonNull
  public final LinearLayout loadingContainer;

  @NonNull
  public final FrameLayout navBarContainer;

  /**
   * The list and the swipe refresh layout are stored separately; bind finds each by its own id and
   * does not check how they are nested.
   */
  @NonNull
  public final RecyclerView rvSubscriptionList;

  @NonNull
  public final LinearLayout subscriptionTabContainer;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final TextView tvActiveTab;

  @NonNull
  public final TextView tvCreateSubscription;

  @NonNull
  public final TextView tvExpiredTab;

  @NonNull
  public final TextView tvLoading;

  @NonNull
  public final TextView tvSubscriptionTitle;

  /**
   * No checks run here; only bind guarantees that each argument was found, so direct callers must
   * supply non-null views themselves.
   */
  public NordaDorSubscriptionListElementBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout bottomButtonContainer, @NonNull LinearLayout btnCreateSubscription,
      @NonNull FrameLayout emptyDslContainer, @NonNull TextView errorContainer,
      @NonNull ImageView ivBack, @NonNull ImageView ivCreateSubscriptionPlus,
      @NonNull LinearLayout loadingContainer, @NonNull FrameLayout navBarContainer,
      @NonNull RecyclerView rvSubscriptionList, @NonNull LinearLayout subscriptionTabContainer,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull TextView tvActiveTab,
      @NonNull TextView tvCreateSubscription, @NonNull TextView tvExpiredTab,
      @NonNull TextView tvLoading, @NonNull TextView tvSubscriptionTitle) {
    this.rootView = rootView;
    this.bottomButtonContainer = bottomButtonContainer;
    this.btnCreateSubscription = btnCreateSubscription;
    this.emptyDslContainer = emptyDslContainer;
    this.errorContainer = errorContainer;
    this.ivBack = ivBack;
    this.ivCreateSubscriptionPlus = ivCreateSubscriptionPlus;
    this.loadingContainer = loadingContainer;
    this.navBarContainer = navBarContainer;
    this.rvSubscriptionList = rvSubscriptionList;
    this.subscriptionTabContainer = subscriptionTabContainer;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.tvActiveTab = tvActiveTab;
    this.tvCreateSubscription = tvCreateSubscription;
    this.tvExpiredTab = tvExpiredTab;
    this.tvLoading = tvLoading;
    this.tvSubscriptionTitle = tvSubscriptionTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // When the proxy declines, the root stored at construction is returned.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionListElementBinding.class, 88552);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionListElementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionListElementBinding.class, 88554);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionListElementBinding)proxyResult.result;
    }
    // Always inflated unattached so that the call returns the layout root. Attachment happens on
    // the next lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dots_agent_subscription_list_element, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root, not the parent, whichever way attachToParent was set.
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionListElementBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionListElementBinding.class, 88555);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionListElementBinding)proxyResult.result;
    }
    // Each lookup records its id so a missing view can be reported by resource name.
    int id;
    // Sixteen lookups run in declaration order, and a null from any of them breaks out with id
    // naming that view, skipping the constructor.
    missingId: {
      id = R.id.bottom_button_container;
      FrameLayout bottomButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtonContainer == null) {
        break missingId;
      }

      id = R.id.btn_create_subscription;
      LinearLayout btnCreateSubscription = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateSubscription == null) {
        break missingId;
      }

      id = R.id.empty_dsl_container;
      FrameLayout emptyDslContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyDslContainer == null) {
        break missingId;
      }

      id = R.id.error_container;
      // A view with this id that is not a TextView makes the implicit cast in this assignment
      // throw ClassCastException before the null check.
      TextView errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_create_subscription_plus;
      ImageView ivCreateSubscriptionPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivCreateSubscriptionPlus == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.nav_bar_container;
      FrameLayout navBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (navBarContainer == null) {
        break missingId;
      }

      id = R.id.rv_subscription_list;
      // rv_subscription_list and the following swipe_refresh_layout must both exist; if the list
      // is absent, the error names rv_subscription_list even when later views are missing too.
      RecyclerView rvSubscriptionList = ViewBindings.findChildViewById(rootView, id);
      if (rvSubscriptionList == null) {
        break missingId;
      }

      id = R.id.subscription_tab_container;
      LinearLayout subscriptionTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTabContainer == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tv_active_tab;
      TextView tvActiveTab = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveTab == null) {
        break missingId;
      }

      id = R.id.tv_create_subscription;
      TextView tvCreateSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvCreateSubscription == null) {
        break missingId;
      }

      id = R.id.tv_expired_tab;
      TextView tvExpiredTab = ViewBindings.findChildViewById(rootView, id);
      if (tvExpiredTab == null) {
        break missingId;
      }

      id = R.id.tv_loading;
      TextView tvLoading = ViewBindings.findChildViewById(rootView, id);
      if (tvLoading == null) {
        break missingId;
      }

      id = R.id.tv_subscription_title;
      TextView tvSubscriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubscriptionTitle == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a FrameLayout throws
      // ClassCastException here, after all sixteen lookups have passed.
      return new NordaDorSubscriptionListElementBinding((FrameLayout) rootView, bottomButtonContainer,
          btnCreateSubscription, emptyDslContainer, errorContainer, ivBack,
          ivCreateSubscriptionPlus, loadingContainer, navBarContainer, rvSubscriptionList,
          subscriptionTabContainer, swipeRefreshLayout, tvActiveTab, tvCreateSubscription,
          tvExpiredTab, tvLoading, tvSubscriptionTitle);
    }
    // For example, with only tv_loading absent, the first fourteen lookups succeed, the fifteenth
    // breaks, and the message names the resource of tv_loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
