/*
 * Holds typed references to the fourteen views of the activity_my_creation layout so callers avoid
 * repeated lookups. inflate builds the view tree from that layout, optionally adds it to a parent,
 * and hands it to bind. bind looks up each child id in a fixed order and either constructs the
 * binding or throws, naming the first id not found. getRoot, both inflate overloads and bind first
 * ask PatchProxy to handle the call. When the returned result is marked supported, its value is
 * cast and returned and the method's own body is skipped.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityMyCreationBinding implements ViewBinding {
  /**
   * The layout's top-level view, which bind casts to ConstraintLayout; every other field is a view
   * found beneath it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView btnGoCreate;

  @NonNull
  public final NestedScrollView containerEmpty;

  @NonNull
  public final FrameLayout containerPictures;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout layoutBloggerPicks;

  @NonNull
  public final LinearLayout llEmptyContent;

  @NonNull
  public final MaterialCardView llGoCreateFloat;

  @NonNull
  public final ConstraintLayout navBar;

  @NonNull
  public final RecyclerView rvBloggerPicks;

  @NonNull
  public final RecyclerView rvPictures;

  @NonNull
  public final TextView tvEmptyDesc;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the given views as they are, without checking them; bind only calls this after every
   * lookup returned non-null.
   */
  public ActivityMyCreationBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnGoCreate,
      @NonNull NestedScrollView containerEmpty, @NonNull FrameLayout containerPictures,
      @NonNull ImageView ivBack, @NonNull ImageView ivEmpty,
      @NonNull LinearLayout layoutBloggerPicks, @NonNull LinearLayout llEmptyContent,
      @NonNull MaterialCardView llGoCreateFloat, @NonNull ConstraintLayout navBar,
      @NonNull RecyclerView rvBloggerPicks, @NonNull RecyclerView rvPictures,
      @NonNull TextView tvEmptyDesc, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGoCreate = btnGoCreate;
    this.containerEmpty = containerEmpty;
    this.containerPictures = containerPictures;
    this.ivBack = ivBack;
    this.ivEmpty = ivEmpty;
    this.layoutBloggerPicks = layoutBloggerPicks;
    this.llEmptyContent = llEmptyContent;
    this.llGoCreateFloat = llGoCreateFloat;
    this.navBar = navBar;
    this.rvBloggerPicks = rvBloggerPicks;
    this.rvPictures = rvPictures;
    this.tvEmptyDesc = tvEmptyDesc;
    this.tvTitle = tvTitle;
  }

  @NonNull
  @Override
  public ConstraintLayout getRoot() {
    // Offers the call to PatchProxy with this instance; only when the result is unsupported does
    // the stored rootView come back.
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityMyCreationBinding.class, 87898);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityMyCreationBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the three-argument overload with no parent and no attaching, so the new root
    // gets no layout params from a parent.
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityMyCreationBinding.class, 87900);
    if (result.isSupported) {
      return (ActivityMyCreationBinding) result.result;
    }
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyCreationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed because proxy3Para takes its arguments as objects.
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityMyCreationBinding.class, 87901);
    if (result.isSupported) {
      return (ActivityMyCreationBinding) result.result;
    }
    // Inflates against parent without attaching, so the inflater can still derive layout params
    // from it; attaching, when requested, is done separately by addView.
    View root = inflater.inflate(R.layout.activity_my_creation, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyCreationBinding bind(@NonNull View rootView) {
    // A supported PatchProxy result replaces the whole lookup below.
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityMyCreationBinding.class, 87903);
    if (result.isSupported) {
      return (ActivityMyCreationBinding) result.result;
    }
    // On the first missing child view, break out with its id and fail below.
    int id;
    missingId: {
      // Ids are checked in this fixed order, and id always holds the one being looked up, so a
      // layout missing both container_empty and tv_title reports container_empty.
      id = R.id.btn_go_create;
      // findChildViewById searches the views under rootView, not rootView itself, and returns null
      // when the id is absent.
      TextView btnGoCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnGoCreate == null) {
        break missingId;
      }

      id = R.id.container_empty;
      NestedScrollView containerEmpty = ViewBindings.findChildViewById(rootView, id);
      if (containerEmpty == null) {
        break missingId;
      }

      id = R.id.container_pictures;
      FrameLayout containerPictures = ViewBindings.findChildViewById(rootView, id);
      if (containerPictures == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.layout_blogger_picks;
      LinearLayout layoutBloggerPicks = ViewBindings.findChildViewById(rootView, id);
      if (layoutBloggerPicks == null) {
        break missingId;
      }

      id = R.id.ll_empty_content;
      LinearLayout llEmptyContent = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyContent == null) {
        break missingId;
      }

      id = R.id.ll_go_create_float;
      MaterialCardView llGoCreateFloat = ViewBindings.findChildViewById(rootView, id);
      if (llGoCreateFloat == null) {
        break missingId;
      }

      id = R.id.nav_bar;
      ConstraintLayout navBar = ViewBindings.findChildViewById(rootView, id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.rv_blogger_picks;
      RecyclerView rvBloggerPicks = ViewBindings.findChildViewById(rootView, id);
      if (rvBloggerPicks == null) {
        break missingId;
      }

      id = R.id.rv_pictures;
      RecyclerView rvPictures = ViewBindings.findChildViewById(rootView, id);
      if (rvPictures == null) {
        break missingId;
      }

      id = R.id.tv_empty_desc;
      TextView tvEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeed; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new ActivityMyCreationBinding((ConstraintLayout) rootView, btnGoCreate,
          containerEmpty, containerPictures, ivBack, ivEmpty, layoutBloggerPicks, llEmptyContent,
          llGoCreateFloat, navBar, rvBloggerPicks, rvPictures, tvEmptyDesc, tvTitle);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here, at bind time, so every @NonNull field of a constructed binding is
    // set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
