/*
 * Binds the history layout, a LinearLayout root with 12 required child views including a
 * RecyclerView, into typed fields. inflate creates the view tree, attaches it to the parent when
 * asked, and passes the root to bind; bind can also be called directly on an existing tree. bind
 * looks up the children in alphabetical id order, stops at the first absent one and throws, and
 * otherwise hands all views to the constructor. Every public method first checks PatchProxy and
 * returns its result when the proxy reports the call as supported.
 */
package com.lorvodex.dots.component.databinding;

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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsOutfitHistoryBinding implements ViewBinding {
  /**
   * bind casts its argument to LinearLayout after every lookup has passed, so a layout with a
   * different root class fails only at that final step.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout browseActions;

  @NonNull
  public final View browseDivider;

  @NonNull
  public final FrameLayout close;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView deleteAll;

  @NonNull
  public final FrameLayout deleteEntry;

  @NonNull
  public final ImageView deleteIcon;

  @NonNull
  public final TextView done;

  @NonNull
  public final LinearLayout manageActions;

  @NonNull
  public final View manageDivider;

  @NonNull
  public final RecyclerView records;

  @NonNull
  public final TextView title;

  /**
   * Assigns fields without any null checks; callers using it directly must pass all 13 views, with
   * the root first.
   */
  public DotsOutfitHistoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout browseActions, @NonNull View browseDivider,
      @NonNull FrameLayout close, @NonNull ImageView closeIcon, @NonNull TextView deleteAll,
      @NonNull FrameLayout deleteEntry, @NonNull ImageView deleteIcon, @NonNull TextView done,
      @NonNull LinearLayout manageActions, @NonNull View manageDivider,
      @NonNull RecyclerView records, @NonNull TextView title) {
    this.rootView = rootView;
    this.browseActions = browseActions;
    this.browseDivider = browseDivider;
    this.close = close;
    this.closeIcon = closeIcon;
    this.deleteAll = deleteAll;
    this.deleteEntry = deleteEntry;
    this.deleteIcon = deleteIcon;
    this.done = done;
    this.manageActions = manageActions;
    this.manageDivider = manageDivider;
    this.records = records;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // A proxied result is cast to LinearLayout, so the proxy has to supply one.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, DotsOutfitHistoryBinding.class, 100121);
    if (proxyResult.isSupported) {
      return (LinearLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static DotsOutfitHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsOutfitHistoryBinding.class, 100124);
    if (proxyResult.isSupported) {
      return (DotsOutfitHistoryBinding) proxyResult.result;
    }
    // With attachToRoot false, inflate returns the layout root rather than the parent, while a
    // non-null parent still supplies its layout params; attaching happens below only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.dots_outfit_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotsOutfitHistoryBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, DotsOutfitHistoryBinding.class, 100125);
    if(proxyResult.isSupported){
      return (DotsOutfitHistoryBinding) proxyResult.result;
    }
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Each break skips the return and lands on the throw after the block, with id left at the
    // failed lookup.
    missingId: {
      id = R.id.browse_actions;
      LinearLayout browseActions = ViewBindings.findChildViewById(rootView, id);
      if (browseActions == null) {
        break missingId;
      }

      id = R.id.browse_divider;
      View browseDivider = ViewBindings.findChildViewById(rootView, id);
      if (browseDivider == null) {
        break missingId;
      }

      id = R.id.close;
      // The typed lookup casts on assignment, so a view under R.id.close that is not a FrameLayout
      // throws ClassCastException here instead of the missing-view error.
      FrameLayout close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.delete_all;
      TextView deleteAll = ViewBindings.findChildViewById(rootView, id);
      if (deleteAll == null) {
        break missingId;
      }

      id = R.id.delete_entry;
      FrameLayout deleteEntry = ViewBindings.findChildViewById(rootView, id);
      if (deleteEntry == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.manage_actions;
      LinearLayout manageActions = ViewBindings.findChildViewById(rootView, id);
      if (manageActions == null) {
        break missingId;
      }

      id = R.id.manage_divider;
      View manageDivider = ViewBindings.findChildViewById(rootView, id);
      if (manageDivider == null) {
        break missingId;
      }

      id = R.id.records;
      // records must be a RecyclerView, or a subclass, in the layout.
      RecyclerView records = ViewBindings.findChildViewById(rootView, id);
      if (records == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Argument order must follow the constructor's parameters; several share a type, such as the
      // LinearLayout, View, FrameLayout, ImageView and TextView pairs, so a swap compiles and
      // silently binds the wrong views.
      return new DotsOutfitHistoryBinding((LinearLayout) rootView, browseActions, browseDivider,
          close, closeIcon, deleteAll, deleteEntry, deleteIcon, done, manageActions, manageDivider,
          records, title);
    }
    // Worked case: if delete_icon and records are both absent, lookups through delete_entry pass,
    // id stops at R.id.delete_icon, and the exception reads "Missing required view with ID:
    // <package>:id/delete_icon"; records is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
