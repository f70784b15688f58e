/*
 * Wraps the search screen layout in a holder of typed view references, so callers use fields
 * instead of repeated ID lookups. Callers either use an inflate overload, which inflates the
 * layout and passes the new tree to bind, or call bind directly on a tree they already have. bind
 * resolves each child ID in a fixed order, stops at the first absent one with a
 * NullPointerException, and otherwise builds a holder whose getRoot returns the top
 * ConstraintLayout. Each public method first calls PatchProxy with a fixed number; when the result
 * has isSupported set, that result is returned in place of the method's own work.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivitySearchBinding implements ViewBinding {
  /**
   * The same object that bind received as rootView, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final EditText searchInput;

  @NonNull
  public final FrameLayout historyContainer;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final RecyclerView searchResultsList;

  @NonNull
  public final LinearLayout searchBox;

  @NonNull
  public final LinearLayout searchTopBar;

  @NonNull
  public final TextView cancelButton;

  /**
   * Only stores the references. bind is the path that finds them and checks each for null before
   * calling this.
   */
  public ActivitySearchBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout emptyContainer, @NonNull EditText searchInput,
      @NonNull FrameLayout historyContainer, @NonNull ImageView clearButton,
      @NonNull RecyclerView historyList, @NonNull RecyclerView searchResultsList,
      @NonNull LinearLayout searchBox, @NonNull LinearLayout searchTopBar,
      @NonNull TextView cancelButton) {
    this.rootLayout = rootLayout;
    this.emptyContainer = emptyContainer;
    this.searchInput = searchInput;
    this.historyContainer = historyContainer;
    this.clearButton = clearButton;
    this.historyList = historyList;
    this.searchResultsList = searchResultsList;
    this.searchBox = searchBox;
    this.searchTopBar = searchTopBar;
    this.cancelButton = cancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivitySearchBinding.class, 87943);
    if(proxy.isSupported) {
      return (ConstraintLayout)proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivitySearchBinding.class, 87944);
    if(proxy.isSupported) {
      return (ActivitySearchBinding)proxy.result;
    }
    // Passes no parent, so the inflated root gets no parent-derived layout params and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ActivitySearchBinding.class, 87945);
    if(proxy.isSupported) {
      return (ActivitySearchBinding)proxy.result;
    }
    // Always inflates with attachToRoot false, so parent, when given, only supplies layout params;
    // attaching is done by addView below. With attachToParent true, a null parent fails at addView
    // with a NullPointerException before bind runs.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, the root has already been added to parent when attachToParent was true.
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivitySearchBinding.class, 87947);
    if(proxy.isSupported) {
      return (ActivitySearchBinding)proxy.result;
    }
    // id is assigned before every lookup, so after a break out of missingId it still holds the ID
    // that was not found.
    int id;
    // The first null ends the block, so later IDs are never checked and only one missing view is
    // reported per call.
    missingId: {
      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.et_search;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.history_container;
      FrameLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.iv_clear;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.rv_history;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.rv_search_results;
      RecyclerView searchResultsList = ViewBindings.findChildViewById(rootView, id);
      if (searchResultsList == null) {
        break missingId;
      }

      id = R.id.search_box;
      LinearLayout searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.search_top_bar;
      LinearLayout searchTopBar = ViewBindings.findChildViewById(rootView, id);
      if (searchTopBar == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the
      // layout's top view is not a ConstraintLayout.
      return new ActivitySearchBinding((ConstraintLayout) rootView, emptyContainer, searchInput,
          historyContainer, clearButton, historyList, searchResultsList, searchBox, searchTopBar,
          cancelButton);
    }
    // Turns the failing ID into its resource name; if tv_cancel were absent, the message would end
    // in a name of the form package:id/tv_cancel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
