/*
 * Wraps a layout whose root is a FrameLayout holding one RecyclerView of cards. inflate creates
 * the layout with parent only supplying layout parameters, optionally adds it to parent, and hands
 * the new root to bind. bind finds the RecyclerView by id or throws, naming the missing id. Each
 * method returns the PatchProxy result instead when the proxy reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewShoppingMultiColumnCardListBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final RecyclerView cards;

  public ViewShoppingMultiColumnCardListBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView cards) {
    this.rootView = rootView;
    this.cards = cards;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewShoppingMultiColumnCardListBinding.class, 87525);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewShoppingMultiColumnCardListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewShoppingMultiColumnCardListBinding.class, 87527);
    if (proxyResult.isSupported) {
      return (ViewShoppingMultiColumnCardListBinding) proxyResult.result;
    }
    // Passing false keeps the inflater from attaching the view, while a non-null parent still
    // supplies its layout parameters. Attaching is done explicitly below, which needs parent to be
    // non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.view_shopping_multi_column_card_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewShoppingMultiColumnCardListBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewShoppingMultiColumnCardListBinding.class, 87528);
    if (proxyResult.isSupported) {
      return (ViewShoppingMultiColumnCardListBinding) proxyResult.result;
    }
    int id;
    missingId: {
      id = R.id.rv_cards;
      RecyclerView cards = ViewBindings.findChildViewById(rootView, id);
      if (cards == null) {
        break missingId;
      }

      // The cast requires the bound view to be a FrameLayout; any other root type throws
      // ClassCastException here.
      return new ViewShoppingMultiColumnCardListBinding((FrameLayout) rootView, cards);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
