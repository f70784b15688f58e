/*
 * Binds the activity_collect_detail layout, a ConstraintLayout root with sixteen required
 * descendants of mixed types, including a FragmentContainerView, a ChatRecyclerView, a
 * NestedScrollView and a ShadowLayout. inflate inflates the layout and passes its root to bind,
 * which resolves the ids one at a time and stops at the first null, throwing NullPointerException
 * with that id's resource name. The root itself fills containerLayout without a lookup. As in the
 * other bindings, every method checks PatchProxy first and returns its result when the proxy
 * supports the call.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ChatRecyclerView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityCollectDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot and aliased by containerLayout.
   */
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.cl_bottom_layout, the first id bind checks, so a missing one here is reported
   * before any other.
   */
  @NonNull
  public final ConstraintLayout bottomLayout;

  /**
   * The three collapse views below are bound from collect_detail_collapse_iv, _layout and _tv, and
   * are checked in that order.
   */
  @NonNull
  public final ImageView collapseIcon;

  @NonNull
  public final LinearLayout collapseLayout;

  @NonNull
  public final TextView collapseText;

  /**
   * The three state views come from collect_detail_state_iv, _layout and _tv; the icon must be a
   * GlideImageView, not a plain ImageView.
   */
  @NonNull
  public final GlideImageView stateIcon;

  @NonNull
  public final LinearLayout stateLayout;

  @NonNull
  public final TextView stateText;

  /**
   * Bound from R.id.content_card; it is a LinearLayout in this layout.
   */
  @NonNull
  public final LinearLayout contentCard;

  /**
   * Bound from R.id.fragmentChatListContainer; the binding only holds the container view, and
   * whatever it hosts is attached elsewhere.
   */
  @NonNull
  public final FragmentContainerView chatListContainer;

  @NonNull
  public final ImageView gradientImage;

  /**
   * Bound from R.id.iv_close, the same id name used for closeIcon in
   * ActivityAccountSettingBinding, resolved here within this layout's root.
   */
  @NonNull
  public final GlideImageView closeImage;

  @NonNull
  public final LinearLayout expandAllLayout;

  /**
   * The root cast to ConstraintLayout, not a looked-up child.
   */
  @NonNull
  public final ConstraintLayout containerLayout;

  /**
   * Bound from R.id.rvChat and must be a ChatRecyclerView in the layout.
   */
  @NonNull
  public final ChatRecyclerView chatRecyclerView;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Bound from R.id.show_content_layout and must be a ShadowLayout.
   */
  @NonNull
  public final ShadowLayout showContentLayout;

  /**
   * Bound from R.id.tv_content, the last id checked in bind.
   */
  @NonNull
  public final TextView contentText;

  /**
   * Assigns all eighteen references in parameter order; the argument order in bind must match it
   * exactly, because several parameters share a type and a swap would still compile.
   */
  public ActivityCollectDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomLayout, @NonNull ImageView collapseIcon,
      @NonNull LinearLayout collapseLayout, @NonNull TextView collapseText,
      @NonNull GlideImageView stateIcon, @NonNull LinearLayout stateLayout,
      @NonNull TextView stateText, @NonNull LinearLayout contentCard,
      @NonNull FragmentContainerView chatListContainer, @NonNull ImageView gradientImage,
      @NonNull GlideImageView closeImage, @NonNull LinearLayout expandAllLayout,
      @NonNull ConstraintLayout containerLayout, @NonNull ChatRecyclerView chatRecyclerView,
      @NonNull NestedScrollView scrollView, @NonNull ShadowLayout showContentLayout,
      @NonNull TextView contentText) {
    this.rootView = rootView;
    this.bottomLayout = bottomLayout;
    this.collapseIcon = collapseIcon;
    this.collapseLayout = collapseLayout;
    this.collapseText = collapseText;
    this.stateIcon = stateIcon;
    this.stateLayout = stateLayout;
    this.stateText = stateText;
    this.contentCard = contentCard;
    this.chatListContainer = chatListContainer;
    this.gradientImage = gradientImage;
    this.closeImage = closeImage;
    this.expandAllLayout = expandAllLayout;
    this.containerLayout = containerLayout;
    this.chatRecyclerView = chatRecyclerView;
    this.scrollView = scrollView;
    this.showContentLayout = showContentLayout;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Without proxy support, returns the root stored at construction.
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityCollectDetailBinding.class, 87854);
    if (proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityCollectDetailBinding.class, 87855);
    if (proxy.isSupported) {
      return (ActivityCollectDetailBinding)proxy.result;
    }
    // Supplies a null parent and no attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityCollectDetailBinding.class, 87856);
    if (proxy.isSupported) {
      return (ActivityCollectDetailBinding)proxy.result;
    }
    // The parent, when given, only provides layout params here; attaching is done by addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_collect_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCollectDetailBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityCollectDetailBinding.class, 87857);
    if (proxy.isSupported) {
      return (ActivityCollectDetailBinding)proxy.result;
    }
    int id;
    // Each step stores its id before searching, so a break leaves id pointing at the first missing
    // view; for example, if collect_detail_state_iv is absent, the collapse views were already
    // found and the message names collect_detail_state_iv, never a later id.
    missingId: {
      id = R.id.cl_bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.collect_detail_collapse_iv;
      ImageView collapseIcon = ViewBindings.findChildViewById(rootView, id);
      if (collapseIcon == null) {
        break missingId;
      }

      id = R.id.collect_detail_collapse_layout;
      LinearLayout collapseLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapseLayout == null) {
        break missingId;
      }

      id = R.id.collect_detail_collapse_tv;
      TextView collapseText = ViewBindings.findChildViewById(rootView, id);
      if (collapseText == null) {
        break missingId;
      }

      id = R.id.collect_detail_state_iv;
      GlideImageView stateIcon = ViewBindings.findChildViewById(rootView, id);
      if (stateIcon == null) {
        break missingId;
      }

      id = R.id.collect_detail_state_layout;
      LinearLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = R.id.collect_detail_state_tv;
      TextView stateText = ViewBindings.findChildViewById(rootView, id);
      if (stateText == null) {
        break missingId;
      }

      id = R.id.content_card;
      LinearLayout contentCard = ViewBindings.findChildViewById(rootView, id);
      if (contentCard == null) {
        break missingId;
      }

      // The fragment container is found by the same child lookup as any other view.
      id = R.id.fragmentChatListContainer;
      FragmentContainerView chatListContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatListContainer == null) {
        break missingId;
      }

      id = R.id.gradient_iv;
      ImageView gradientImage = ViewBindings.findChildViewById(rootView, id);
      if (gradientImage == null) {
        break missingId;
      }

      // The id string here differs from the field name closeImage, so searching by field name will
      // not find this lookup.
      id = R.id.iv_close;
      GlideImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.ll_expand_all;
      LinearLayout expandAllLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandAllLayout == null) {
        break missingId;
      }

      // A ClassCastException is thrown here if the root is not a ConstraintLayout, before rvChat
      // and the later ids are checked.
      ConstraintLayout containerLayout = (ConstraintLayout) rootView;

      id = R.id.rvChat;
      ChatRecyclerView chatRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (chatRecyclerView == null) {
        break missingId;
      }

      // The scroll view, shadow layout and content text are looked up after rvChat, so they are
      // reported only if everything earlier resolved.
      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.show_content_layout;
      ShadowLayout showContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (showContentLayout == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups returned views; arguments follow the constructor's
      // parameter order.
      return new ActivityCollectDetailBinding((ConstraintLayout) rootView, bottomLayout,
          collapseIcon, collapseLayout, collapseText, stateIcon, stateLayout, stateText,
          contentCard, chatListContainer, gradientImage, closeImage, expandAllLayout,
          containerLayout, chatRecyclerView, scrollView, showContentLayout, contentText);
    }
    // Reached only through a break; the resource name in the message identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
