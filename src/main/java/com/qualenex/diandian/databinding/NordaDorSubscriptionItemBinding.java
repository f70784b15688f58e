/*
 * Binds one subscription list entry layout to typed fields: a FrameLayout root with a container, a
 * divider, a more icon, and topic, description and notify time texts. inflate builds the entry and
 * passes it to bind, which resolves six children by id and throws on the first missing one. Every
 * method returns PatchProxy's result instead when isSupported is set.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorSubscriptionItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed as plain View, so the divider may be any view class in the layout.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final LinearLayout itemContainer;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvNotifyTime;

  @NonNull
  public final TextView tvTopic;

  public NordaDorSubscriptionItemBinding(@NonNull FrameLayout rootView, @NonNull View divider,
      @NonNull LinearLayout itemContainer, @NonNull ImageView ivMore,
      @NonNull TextView tvDescription, @NonNull TextView tvNotifyTime, @NonNull TextView tvTopic) {
    this.rootView = rootView;
    this.divider = divider;
    this.itemContainer = itemContainer;
    this.ivMore = ivMore;
    this.tvDescription = tvDescription;
    this.tvNotifyTime = tvNotifyTime;
    this.tvTopic = tvTopic;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionItemBinding.class, 87484);
    if (proxyResult.isSupported) {
        return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static NordaDorSubscriptionItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorSubscriptionItemBinding.class, 87486);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionItemBinding) proxyResult.result;
    }
    // Attach is false so the parent only supplies layout params, then addView attaches when asked;
    // attachToParent true with a null parent throws there.
    View root = inflater.inflate(R.layout.dots_agent_subscription_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NordaDorSubscriptionItemBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionItemBinding.class, 87487);
    if (proxyResult.isSupported) {
        return (NordaDorSubscriptionItemBinding) proxyResult.result;
    }
    int id;
    // Lookups run in field order, each storing its id first, so the thrown message names the first
    // absent child; if tv_description is missing, divider, item_container and iv_more are found,
    // the search stops, and tv_notify_time and tv_topic are never checked.
    missingId: {
      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.item_container;
      // findChildViewById returns the view cast to the declared variable type, so an
      // item_container that is not a LinearLayout fails here with ClassCastException rather than
      // reaching the null break.
      LinearLayout itemContainer = ViewBindings.findChildViewById(rootView, id);
      if (itemContainer == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_notify_time;
      TextView tvNotifyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyTime == null) {
        break missingId;
      }

      id = R.id.tv_topic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new NordaDorSubscriptionItemBinding((FrameLayout) rootView, divider, itemContainer,
          ivMore, tvDescription, tvNotifyTime, tvTopic);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
