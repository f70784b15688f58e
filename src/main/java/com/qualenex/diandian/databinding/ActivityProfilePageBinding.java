/*
 * Binds the profile page layout: a CoordinatorLayout root with an app bar, a profile header, the
 * included profile info block, a nav bar, a small avatar, back and setting buttons, two tab labels
 * with an indicator, and a ViewPager2 for the tab pages. inflate builds the layout and passes its
 * root to bind, which looks up eleven views in a fixed order and builds the holder only when all
 * are found. The included block is not kept as a View: bind wraps it in its own
 * LayoutProfileInfoBinding, so its inner views are reached through profileInfo. Any missing lookup
 * makes bind throw a NullPointerException naming that id.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

/**
 * Holds the views of R.layout.activity_profile_page: collapsing header with the profile info, a nav bar, and the chat and collection tabs over a pager.
 */
public final class ActivityProfilePageBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final GlideImageView avatarSmall;

  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final FrameLayout profileHeader;

  /**
   * Holds the binding of the included profile info layout rather than a view, built by bind from
   * the view found under R.id.profile_info.
   */
  @NonNull
  public final LayoutProfileInfoBinding profileInfo;

  @NonNull
  public final ImageView settingButton;

  @NonNull
  public final TextView tabChat;

  @NonNull
  public final TextView tabCollection;

  @NonNull
  public final View tabIndicator;

  @NonNull
  public final ViewPager2 viewPager;

  public ActivityProfilePageBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBarLayout, @NonNull GlideImageView avatarSmall, @NonNull ImageView backButton, @NonNull ConstraintLayout navBar, @NonNull FrameLayout profileHeader, @NonNull LayoutProfileInfoBinding profileInfo, @NonNull ImageView settingButton, @NonNull TextView tabChat, @NonNull TextView tabCollection, @NonNull View tabIndicator, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.avatarSmall = avatarSmall;
    this.backButton = backButton;
    this.navBar = navBar;
    this.profileHeader = profileHeader;
    this.profileInfo = profileInfo;
    this.settingButton = settingButton;
    this.tabChat = tabChat;
    this.tabCollection = tabCollection;
    this.tabIndicator = tabIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilePageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilePageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root the parent's layout params; the
    // addView that follows when attachToParent is true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profile_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfilePageBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so the break leaves id at the view that was not found;
    // with app_bar_layout present but avatar_small missing, the message names avatar_small.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.avatar_small;
      GlideImageView avatarSmall = ViewBindings.findChildViewById(rootView, id);
      if (avatarSmall == null) {
        break missingId;
      }

      id = R.id.back_button;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.profile_header;
      FrameLayout profileHeader = ViewBindings.findChildViewById(rootView, id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profile_info;
      // profile_info is found here as a plain View and is only then handed to
      // LayoutProfileInfoBinding.bind.
      View profileInfoView = ViewBindings.findChildViewById(rootView, id);
      if (profileInfoView == null) {
        break missingId;
      }
      // Any exception thrown by this nested bind is not caught here, so it propagates at once,
      // ahead of the remaining lookups, and is not turned into this method's missing-id message.
      LayoutProfileInfoBinding profileInfo = LayoutProfileInfoBinding.bind(profileInfoView);

      id = R.id.setting_button;
      ImageView settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.tab_chat;
      TextView tabChat = ViewBindings.findChildViewById(rootView, id);
      if (tabChat == null) {
        break missingId;
      }

      id = R.id.tab_collection;
      TextView tabCollection = ViewBindings.findChildViewById(rootView, id);
      if (tabCollection == null) {
        break missingId;
      }

      id = R.id.tab_indicator;
      View tabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tabIndicator == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout or the cast throws ClassCastException.
      return new ActivityProfilePageBinding((CoordinatorLayout) rootView, appBarLayout, avatarSmall, backButton, navBar, profileHeader, profileInfo, settingButton, tabChat, tabCollection, tabIndicator, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
