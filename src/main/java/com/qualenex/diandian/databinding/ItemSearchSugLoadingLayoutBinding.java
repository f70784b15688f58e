/*
 * Binds the item_search_sug_loading_layout layout, a ConstraintLayout root with one required
 * RoundView, to typed fields. inflate creates the tree detached, adds it to the parent when asked,
 * and passes it to bind. bind looks up the child with ID view and throws if it is absent. Each
 * entry point first lets the patch hook return a result in its place.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundView;

public class ItemSearchSugLoadingLayoutBinding implements ViewBinding {

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RoundView loadingView;

  @NonNull
  public static ItemSearchSugLoadingLayoutBinding bind(@NonNull View view) {
    PatchProxyResult result = PatchProxy.proxy1Para(view, null, ItemSearchSugLoadingLayoutBinding.class, 87455);
    if (result.isSupported) return (ItemSearchSugLoadingLayoutBinding) result.result;
    int id;

    missingId: {
    // The layout ID is view, and the looked-up child is stored in the loadingView field.
    id = R.id.view;
    RoundView loadingView = ViewBindings.findChildViewById(view, id);
    if (loadingView == null) {
      break missingId;
    }

    // The root must be a ConstraintLayout, otherwise this cast throws ClassCastException.
    return new ItemSearchSugLoadingLayoutBinding((ConstraintLayout) view, loadingView);
    }
    // Reached only when the lookup above fails. id still holds R.id.view, so the message ends with
    // package:id/view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  public ItemSearchSugLoadingLayoutBinding(@NonNull ConstraintLayout root,
      @NonNull RoundView loadingView) {
    this.root = root;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ItemSearchSugLoadingLayoutBinding.class, 87452);
    if (result.isSupported) return (ConstraintLayout) result.result;
    return root;
  }

  @NonNull
  public static ItemSearchSugLoadingLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemSearchSugLoadingLayoutBinding.class, 87454);
    if (result.isSupported) return (ItemSearchSugLoadingLayoutBinding) result.result;
    // The inflater uses parent only for layout params. The addView below needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_search_sug_loading_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

}
