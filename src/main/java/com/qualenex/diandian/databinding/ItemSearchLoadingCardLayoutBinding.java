/*
 * Binds the item_search_loading_card_layout views: an inner ConstraintLayout and six RoundView
 * shapes named top, mid and bottom, under a ConstraintLayout root. The three-argument inflate
 * builds the tree and passes its root to bind, which finds each child by ID in a fixed order and
 * throws NullPointerException naming the first ID it cannot find. Each public method returns a
 * PatchProxy result in place of its body when that result is marked isSupported.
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

public class ItemSearchLoadingCardLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * A child found by the ID layout, not the root itself; it is a separate object from rootLayout.
   */
  @NonNull
  public final ConstraintLayout layout;

  /**
   * Each RoundView field must come from a view of that class or a subclass, because the lookup
   * result is assigned to this type.
   */
  @NonNull
  public final RoundView bottomView1;

  @NonNull
  public final RoundView bottomView2;

  @NonNull
  public final RoundView midView1;

  @NonNull
  public final RoundView midView2;

  @NonNull
  public final RoundView midView3;

  @NonNull
  public final RoundView topView;

  public ItemSearchLoadingCardLayoutBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull ConstraintLayout layout, @NonNull RoundView bottomView1,
      @NonNull RoundView bottomView2, @NonNull RoundView midView1, @NonNull RoundView midView2,
      @NonNull RoundView midView3, @NonNull RoundView topView) {
    this.rootLayout = rootLayout;
    this.layout = layout;
    this.bottomView1 = bottomView1;
    this.bottomView2 = bottomView2;
    this.midView1 = midView1;
    this.midView2 = midView2;
    this.midView3 = midView3;
    this.topView = topView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemSearchLoadingCardLayoutBinding.class, 87988);
    if (proxy.isSupported) {
      return (ConstraintLayout) proxy.result;
    }
    // Returns the root stored at construction, the view that bind received.
    return rootLayout;
  }

  @NonNull
  public static ItemSearchLoadingCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemSearchLoadingCardLayoutBinding.class, 87992);
    if (patchProxyResult.isSupported) {
      return (ItemSearchLoadingCardLayoutBinding) patchProxyResult.result;
    }
    // Attach is false so that attaching is decided only by attachToParent below; a non-null parent
    // still provides layout params.
    View root = inflater.inflate(R.layout.item_search_loading_card_layout, parent, false);
    // When true, addView is called on parent, so a null parent is not allowed with this flag.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchLoadingCardLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemSearchLoadingCardLayoutBinding.class, 87994);
    if (proxy.isSupported) {
      return (ItemSearchLoadingCardLayoutBinding) proxy.result;
    }
    int id;
    missingId: {
      // Unlike the root, this ConstraintLayout is searched among the root's descendants, so a root
      // that carries the ID layout itself would not match here.
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      // The RoundView lookups follow in the order view_bottom1, view_bottom2, view_mid1,
      // view_mid2, view_mid3, view_top; the first null ends the search with id set to that view's
      // ID.
      id = R.id.view_bottom1;
      RoundView bottomView1 = ViewBindings.findChildViewById(rootView, id);
      if (bottomView1 == null) {
        break missingId;
      }

      id = R.id.view_bottom2;
      RoundView bottomView2 = ViewBindings.findChildViewById(rootView, id);
      if (bottomView2 == null) {
        break missingId;
      }

      id = R.id.view_mid1;
      RoundView midView1 = ViewBindings.findChildViewById(rootView, id);
      if (midView1 == null) {
        break missingId;
      }

      id = R.id.view_mid2;
      RoundView midView2 = ViewBindings.findChildViewById(rootView, id);
      if (midView2 == null) {
        break missingId;
      }

      id = R.id.view_mid3;
      RoundView midView3 = ViewBindings.findChildViewById(rootView, id);
      if (midView3 == null) {
        break missingId;
      }

      id = R.id.view_top;
      RoundView topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The root is cast only after all seven children are found; a root of another type throws
      // ClassCastException here.
      return new ItemSearchLoadingCardLayoutBinding((ConstraintLayout) rootView, layout,
          bottomView1, bottomView2, midView1, midView2, midView3, topView);
    }
    // The resource name of the first absent ID makes the message readable, instead of a bare
    // integer.
    String missingId2 = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId2));
  }
}
