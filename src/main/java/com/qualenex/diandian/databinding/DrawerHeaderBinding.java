/*
 * Binds the drawer_header layout as non-null fields. These are a RoundConstraintLayout root plus
 * avatar, scan button, search box and section, history entry and list layouts, nickname, user-info
 * containers, and a nested sidebar binding. inflate creates the layout and hands its root to bind.
 * bind resolves each child by id in a fixed order, wraps the sidebar_body view in
 * LayoutDrawerSidebarBodyBinding, and throws naming the first id not found. Each method first lets
 * PatchProxy return a supported result instead.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DrawerHeaderBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final GlideImageView avatar;

  @NonNull
  public final FrameLayout avatarContainer;

  @NonNull
  public final ImageView btnScan;

  /**
   * Set from the root itself in bind, so it refers to the same object as rootView.
   */
  @NonNull
  public final RoundConstraintLayout roundLayout;

  @NonNull
  public final LinearLayout drawerSearchBox;

  @NonNull
  public final LinearLayout drawerSearchSection;

  @NonNull
  public final LinearLayout emptyHistoryLayout;

  @NonNull
  public final LinearLayout historyEntry;

  @NonNull
  public final LinearLayout historyListLayout;

  @NonNull
  public final TextView nickname;

  /**
   * A nested binding rather than a plain view; bind builds it from the sidebar_body child.
   */
  @NonNull
  public final LayoutDrawerSidebarBodyBinding sidebarBody;

  @NonNull
  public final ConstraintLayout userInfoCard;

  @NonNull
  public final ConstraintLayout userInfoContainer;

  public DrawerHeaderBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull GlideImageView avatar, @NonNull FrameLayout avatarContainer,
      @NonNull ImageView btnScan, @NonNull RoundConstraintLayout roundLayout,
      @NonNull LinearLayout drawerSearchBox, @NonNull LinearLayout drawerSearchSection,
      @NonNull LinearLayout emptyHistoryLayout, @NonNull LinearLayout historyEntry,
      @NonNull LinearLayout historyListLayout, @NonNull TextView nickname, @NonNull LayoutDrawerSidebarBodyBinding sidebarBody,
      @NonNull ConstraintLayout userInfoCard, @NonNull ConstraintLayout userInfoContainer) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarContainer = avatarContainer;
    this.btnScan = btnScan;
    this.roundLayout = roundLayout;
    this.drawerSearchBox = drawerSearchBox;
    this.drawerSearchSection = drawerSearchSection;
    this.emptyHistoryLayout = emptyHistoryLayout;
    this.historyEntry = historyEntry;
    this.historyListLayout = historyListLayout;
    this.nickname = nickname;
    this.sidebarBody = sidebarBody;
    this.userInfoCard = userInfoCard;
    this.userInfoContainer = userInfoContainer;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
      // A supported PatchProxy result is cast and returned in place of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DrawerHeaderBinding.class,88309);
      if(proxy.isSupported){
      return (RoundConstraintLayout)proxy.result;} 

                                              
    return rootView;
  }

  @NonNull
  public static DrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      // Static, so null is passed where getRoot passes this; with a supported result no layout is
      // inflated.
      PatchProxyResult proxy = PatchProxy.proxy3Para(inflater,parent,attachToParent,null,DrawerHeaderBinding.class,88312);
      if(proxy.isSupported){
        return (DrawerHeaderBinding)proxy.result;
      }
    // Passing attach false makes inflate return the layout's own root rather than parent, and that
    // root is what bind needs; parent still supplies its layout params.
    View root = inflater.inflate(R.layout.drawer_header, parent, false);
    // Attaching by hand leaves the returned root unchanged; attachToParent true requires a
    // non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DrawerHeaderBinding bind(@NonNull View rootView) {
      // A supported proxy result is returned without any of the lookups below.
      PatchProxyResult proxy = PatchProxy.proxy1Para(rootView,null,DrawerHeaderBinding.class,88313);
      if(proxy.isSupported){
      return (DrawerHeaderBinding)proxy.result;} 

                              
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The first null lookup breaks out with id naming it; later lookups are not attempted, so at
    // most one missing view is reported per call.
    missingId: {
      id = R.id.avatar;
      GlideImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      ImageView btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      // Taken from the root by cast, not by lookup, so no id is recorded; a root of another type
      // throws ClassCastException instead of the missing-view error.
      RoundConstraintLayout roundLayout = (RoundConstraintLayout) rootView;

      id = R.id.drawer_search_box;
      LinearLayout drawerSearchBox = ViewBindings.findChildViewById(rootView, id);
      if (drawerSearchBox == null) {
        break missingId;
      }

      id = R.id.drawer_search_section;
      LinearLayout drawerSearchSection = ViewBindings.findChildViewById(rootView, id);
      if (drawerSearchSection == null) {
        break missingId;
      }

      id = R.id.empty_history_layout;
      LinearLayout emptyHistoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyHistoryLayout == null) {
        break missingId;
      }

      id = R.id.history_entry;
      LinearLayout historyEntry = ViewBindings.findChildViewById(rootView, id);
      if (historyEntry == null) {
        break missingId;
      }

      id = R.id.history_list_layout;
      LinearLayout historyListLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyListLayout == null) {
        break missingId;
      }

      id = R.id.nickname;
      TextView nickname = ViewBindings.findChildViewById(rootView, id);
      if (nickname == null) {
        break missingId;
      }

      id = R.id.sidebar_body;
      // Found as a plain View, since only the nested binding's bind needs its concrete type.
      View sidebarBody = ViewBindings.findChildViewById(rootView, id);
      if (sidebarBody == null) {
        break missingId;
      }
      // Runs before the last two lookups; anything that nested bind throws is not caught here and
      // propagates out of this bind.
      LayoutDrawerSidebarBodyBinding binding_sidebarBody = LayoutDrawerSidebarBodyBinding.bind(sidebarBody);

      id = R.id.user_info_card;
      ConstraintLayout userInfoCard = ViewBindings.findChildViewById(rootView, id);
      if (userInfoCard == null) {
        break missingId;
      }

      id = R.id.user_info_container;
      ConstraintLayout userInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (userInfoContainer == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, giving rootView and roundLayout the same
      // object.
      return new DrawerHeaderBinding((RoundConstraintLayout) rootView, avatar, avatarContainer,
          btnScan, roundLayout, drawerSearchBox, drawerSearchSection, emptyHistoryLayout,
          historyEntry, historyListLayout, nickname,
          binding_sidebarBody, userInfoCard, userInfoContainer);
    }
    // Reached only through a break; getResourceName turns the saved id into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
