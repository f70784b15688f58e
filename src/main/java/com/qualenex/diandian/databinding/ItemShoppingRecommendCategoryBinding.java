/*
 * Holds direct references to the six views of a shopping recommendation category item: a
 * ConstraintLayout root, two GlideImageViews, two TextViews and a plain overlay View. inflate
 * builds R.layout.item_shopping_recommend_category and passes its root to bind. bind finds each
 * child by id and either returns a filled binding or throws a NullPointerException when one is
 * absent. Each public method first asks PatchProxy for a replacement result and, when that result
 * is marked supported, returns it and skips its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ItemShoppingRecommendCategoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final GlideImageView ivBlur;

  @NonNull
  public final GlideImageView ivCategoryImage;

  @NonNull
  public final TextView tvCategoryDesc;

  @NonNull
  public final TextView tvCategoryName;

  @NonNull
  public final View vOverlay;

  public ItemShoppingRecommendCategoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull GlideImageView ivBlur, @NonNull GlideImageView ivCategoryImage,
      @NonNull TextView tvCategoryDesc, @NonNull TextView tvCategoryName, @NonNull View vOverlay) {
    this.rootView = rootView;
    this.ivBlur = ivBlur;
    this.ivCategoryImage = ivCategoryImage;
    this.tvCategoryDesc = tvCategoryDesc;
    this.tvCategoryName = tvCategoryName;
    this.vOverlay = vOverlay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // The number passed here identifies this method to PatchProxy. When isSupported is true, the
    // cast result is returned instead of rootView.
    PatchProxyResult patchProxyResult = PatchProxy.proxy0Para(this,  ItemShoppingRecommendCategoryBinding.class, 88660);
    if (patchProxyResult.isSupported) return (ConstraintLayout) patchProxyResult.result;
    return rootView;
  }

  @NonNull
  public static ItemShoppingRecommendCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent), null, ItemShoppingRecommendCategoryBinding.class, 88662);
    if (patchProxyResult.isSupported) return (ItemShoppingRecommendCategoryBinding) patchProxyResult.result;
    // Passing parent with false lets parent supply layout params without attaching the view. The
    // returned view is the layout's own root, which bind needs; with true the call would return
    // parent instead.
    View root = inflater.inflate(R.layout.item_shopping_recommend_category, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemShoppingRecommendCategoryBinding bind(@NonNull View rootView) {
    PatchProxyResult patchProxyResult = PatchProxy.proxy1Para(rootView, null, ItemShoppingRecommendCategoryBinding.class, 88663);
    if (patchProxyResult.isSupported) return (ItemShoppingRecommendCategoryBinding) patchProxyResult.result;
    // Each required child is looked up in turn; a missing one breaks out with its id.
    int id;
    // id keeps the last id tried, so a break leaves it naming the missing view. For example, if
    // iv_blur and iv_category_image are found but tv_category_desc is not, id is
    // R.id.tv_category_desc at the throw.
    missingId: {
      id = R.id.iv_blur;
      GlideImageView ivBlur = ViewBindings.findChildViewById(rootView, id);
      if (ivBlur == null) {
        break missingId;
      }

      id = R.id.iv_category_image;
      GlideImageView ivCategoryImage = ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryImage == null) {
        break missingId;
      }

      id = R.id.tv_category_desc;
      TextView tvCategoryDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryDesc == null) {
        break missingId;
      }

      id = R.id.tv_category_name;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.v_overlay;
      View vOverlay = ViewBindings.findChildViewById(rootView, id);
      if (vOverlay == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast throws ClassCastException if rootView
      // is not a ConstraintLayout.
      return new ItemShoppingRecommendCategoryBinding((ConstraintLayout) rootView, ivBlur,
          ivCategoryImage, tvCategoryDesc, tvCategoryName, vOverlay);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, so the
    // message names the view, for example ending in id/v_overlay.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
