/*
 * Binds the subscription detail page layout to typed fields: a LinearLayout root holding
 * FrameLayout slots for the navbar, status, content and share bottom bar areas. inflate creates
 * the tree and passes it to bind, which resolves five children by id in a fixed order and throws
 * on the first one that is absent. Each method first consults PatchProxy and returns its result
 * whenever isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorSubscriptionDetailViewPageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final FrameLayout contentTerpsi;

  /**
   * Same object as rootView, exposed under the root's own field name; bind takes it from the root
   * rather than looking it up as a child.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final FrameLayout navbarContainer;

  @NonNull
  public final FrameLayout shareBottomBarContainer;

  @NonNull
  public final FrameLayout statusTerpsi;

  public NordaDorSubscriptionDetailViewPageBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout contentTerpsi,
      @NonNull LinearLayout rootLayout, @NonNull FrameLayout navbarContainer,
      @NonNull FrameLayout shareBottomBarContainer, @NonNull FrameLayout statusTerpsi) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.contentTerpsi = contentTerpsi;
    this.rootLayout = rootLayout;
    this.navbarContainer = navbarContainer;
    this.shareBottomBarContainer = shareBottomBarContainer;
    this.statusTerpsi = statusTerpsi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionDetailViewPageBinding.class, 87460);
    if (proxyResult.isSupported) {
        return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionDetailViewPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionDetailViewPageBinding.class, 87462);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionDetailViewPageBinding) proxyResult.result;
    }
    // Attach is false so the parent only provides layout params; addView attaches explicitly, and
    // throws if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.dots_agent_subscription_detail_view_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionDetailViewPageBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionDetailViewPageBinding.class, 87463);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionDetailViewPageBinding) proxyResult.result;
    }
    int id;
    // id holds the id being searched when a break happens, so the exception names the first
    // missing child; with content_container present but contentTerpsi absent, the message names
    // contentTerpsi and the three later ids are never checked.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.contentTerpsi;
      FrameLayout contentTerpsi = ViewBindings.findChildViewById(rootView, id);
      if (contentTerpsi == null) {
        break missingId;
      }

      // The root itself is rootLayout, so no lookup or null check is needed; the cast fails with
      // ClassCastException when the root is not a LinearLayout, before the navbar lookup runs.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.navbar_container;
      FrameLayout navbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (navbarContainer == null) {
        break missingId;
      }

      id = R.id.share_bottom_bar_container;
      FrameLayout shareBottomBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (shareBottomBarContainer == null) {
        break missingId;
      }

      id = R.id.statusTerpsi;
      FrameLayout statusTerpsi = ViewBindings.findChildViewById(rootView, id);
      if (statusTerpsi == null) {
        break missingId;
      }

      return new NordaDorSubscriptionDetailViewPageBinding((LinearLayout) rootView,
          contentContainer, contentTerpsi, rootLayout, navbarContainer, shareBottomBarContainer,
          statusTerpsi);
    }
    // getResourceName maps the numeric id back to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
