/*
 * Binds the item_search_dsl_card layout, whose root is itself a DynamicCardView. bind does no
 * child lookups: it only casts the view and stores it in both fields. inflate builds the tree
 * detached, adds it to the parent when asked, and then calls bind. Each method lets the patch hook
 * return a result in its place first.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.qualenex.diandian.R;
import com.qualenex.lib_dynamic_card.container.DynamicCardView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemSearchDslCardBinding implements ViewBinding {

  @NonNull
  public final com.qualenex.lib_dynamic_card.container.DynamicCardView root;

  @NonNull
  public final DynamicCardView cardView;

  @NonNull
  public static ItemSearchDslCardBinding bind(@NonNull View root) {
    PatchProxyResult result = PatchProxy.proxy1Para(root, null, ItemSearchDslCardBinding.class, 88401);
    if (result.isSupported) return (ItemSearchDslCardBinding) result.result;

    // A null view is rejected here with a NullPointerException whose message is rootView, before
    // the cast is attempted.
    if (root == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view is not a DynamicCardView.
    com.qualenex.lib_dynamic_card.container.DynamicCardView cardRoot = (com.qualenex.lib_dynamic_card.container.DynamicCardView) root;
    return new ItemSearchDslCardBinding(cardRoot, cardRoot);
  }

  public ItemSearchDslCardBinding(@NonNull com.qualenex.lib_dynamic_card.container.DynamicCardView rootView,
      @NonNull DynamicCardView cardView) {
    this.root = rootView;
    this.cardView = cardView;
  }

  @Override
  @NonNull
  public DynamicCardView getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSearchDslCardBinding.class, 88398);
    if (result.isSupported) return (DynamicCardView) result.result;
    return root;
  }

  @NonNull
  public static ItemSearchDslCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchDslCardBinding.class, 88400);
    if (result.isSupported) return (ItemSearchDslCardBinding) result.result;
    // The parent is used only for layout params. The addView below needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_dsl_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
