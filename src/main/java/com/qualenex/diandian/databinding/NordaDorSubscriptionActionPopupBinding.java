/*
 * Binds the subscription action popup layout: a FrameLayout root containing a popup container, a
 * divider, and two action rows, each with a container, an icon and a text. The one-argument
 * inflate forwards to the three-argument form with no parent. That form builds the view and passes
 * it to bind, which resolves the eight children by id in order and throws on the first that is
 * absent. Each public method offers its arguments to PatchProxy first and returns the proxy's
 * result when it is supported.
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

public class NordaDorSubscriptionActionPopupBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * Typed as a plain View, so the divider needs no particular widget class in the layout.
   */
  @NonNull
  public final View actionDivider;

  @NonNull
  public final LinearLayout actionPopupContainer;

  @NonNull
  public final LinearLayout firstActionContainer;

  @NonNull
  public final ImageView firstActionIcon;

  @NonNull
  public final ImageView secondActionIcon;

  @NonNull
  public final LinearLayout secondActionContainer;

  @NonNull
  public final TextView firstActionText;

  @NonNull
  public final TextView secondActionText;

  /**
   * Stores the resolved views as final fields; it is only reached from bind, after every lookup
   * has succeeded.
   */
  public NordaDorSubscriptionActionPopupBinding(@NonNull FrameLayout rootView,
      @NonNull View actionDivider, @NonNull LinearLayout actionPopupContainer,
      @NonNull LinearLayout firstActionContainer, @NonNull ImageView firstActionIcon,
      @NonNull ImageView secondActionIcon, @NonNull LinearLayout secondActionContainer,
      @NonNull TextView firstActionText, @NonNull TextView secondActionText) {
    this.rootView = rootView;
    this.actionDivider = actionDivider;
    this.actionPopupContainer = actionPopupContainer;
    this.firstActionContainer = firstActionContainer;
    this.firstActionIcon = firstActionIcon;
    this.secondActionIcon = secondActionIcon;
    this.secondActionContainer = secondActionContainer;
    this.firstActionText = firstActionText;
    this.secondActionText = secondActionText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorSubscriptionActionPopupBinding.class, 88422);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  /**
   * Equivalent to calling inflate with a null parent and false, so the result is never attached to
   * a parent.
   */
  @NonNull
  public static NordaDorSubscriptionActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(inflater, null, NordaDorSubscriptionActionPopupBinding.class,
        88423);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionActionPopupBinding) proxyResult.result;
    }
    return inflate(inflater, null, false);
  }

  /**
   * Passing true with a null parent would fail at parent.addView. The one-argument overload avoids
   * this by always passing false.
   */
  @NonNull
  public static NordaDorSubscriptionActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorSubscriptionActionPopupBinding.class, 88424);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionActionPopupBinding) proxyResult.result;
    }
    // Inflating unattached and then calling addView keeps attaching under explicit control, while
    // still letting parent supply layout params.
    View root = inflater.inflate(R.layout.dots_agent_subscription_action_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing child, or ClassCastException if the root
   * is not a FrameLayout.
   */
  @NonNull
  public static NordaDorSubscriptionActionPopupBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorSubscriptionActionPopupBinding.class,
        88425);
    if (proxyResult.isSupported) {
      return (NordaDorSubscriptionActionPopupBinding) proxyResult.result;
    }
    // A missing child view leaves the block with its id for the error below.
    int id;
    // The lookup order is action_divider, action_popup_container, first_action_container,
    // iv_first_action, iv_second_action, second_action_container, tv_first_action,
    // tv_second_action. If only tv_first_action is absent, the exit happens at its check with id
    // set to that id.
    missingId: {
      id = R.id.action_divider;
      View actionDivider = ViewBindings.findChildViewById(rootView, id);
      if (actionDivider == null) {
        break missingId;
      }

      id = R.id.action_popup_container;
      LinearLayout actionPopupContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionPopupContainer == null) {
        break missingId;
      }

      id = R.id.first_action_container;
      LinearLayout firstActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (firstActionContainer == null) {
        break missingId;
      }

      id = R.id.iv_first_action;
      ImageView firstActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (firstActionIcon == null) {
        break missingId;
      }

      id = R.id.iv_second_action;
      ImageView secondActionIcon = ViewBindings.findChildViewById(rootView, id);
      if (secondActionIcon == null) {
        break missingId;
      }

      id = R.id.second_action_container;
      LinearLayout secondActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (secondActionContainer == null) {
        break missingId;
      }

      id = R.id.tv_first_action;
      TextView firstActionText = ViewBindings.findChildViewById(rootView, id);
      if (firstActionText == null) {
        break missingId;
      }

      id = R.id.tv_second_action;
      TextView secondActionText = ViewBindings.findChildViewById(rootView, id);
      if (secondActionText == null) {
        break missingId;
      }

      // The root is cast only here, after all eight children are found; a missing child is always
      // reported before any type mismatch on the root.
      return new NordaDorSubscriptionActionPopupBinding((FrameLayout) rootView, actionDivider,
          actionPopupContainer, firstActionContainer, firstActionIcon, secondActionIcon,
          secondActionContainer, firstActionText, secondActionText);
    }
    // The numeric id is turned into its resource name so the error identifies the view that is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
