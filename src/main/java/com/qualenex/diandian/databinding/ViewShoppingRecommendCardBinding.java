/*
 * Binds a layout with two background image views, a Lottie loading animation, a RecyclerView of
 * categories and a page indicator text. inflate places the layout's views directly into parent and
 * binds parent as the root. bind checks the five children in a fixed order and reports the first
 * missing one by resource name in a NullPointerException. All three methods yield to PatchProxy
 * when it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class ViewShoppingRecommendCardBinding implements ViewBinding {
  /**
   * This is the parent given to inflate when the binding is created that way, so it may contain
   * views besides the five below.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final GlideImageView bgImageA;

  @NonNull
  public final GlideImageView bgImageB;

  @NonNull
  public final LottieAnimationView loadingAnimation;

  @NonNull
  public final RecyclerView categories;

  @NonNull
  public final TextView pageIndicator;

  public ViewShoppingRecommendCardBinding(@NonNull View rootView,
      @NonNull GlideImageView bgImageA, @NonNull GlideImageView bgImageB,
      @NonNull LottieAnimationView loadingAnimation, @NonNull RecyclerView categories,
      @NonNull TextView pageIndicator) {
    this.rootView = rootView;
    this.bgImageA = bgImageA;
    this.bgImageB = bgImageB;
    this.loadingAnimation = loadingAnimation;
    this.categories = categories;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewShoppingRecommendCardBinding.class, 87340);
    if (proxyResult.isSupported) {
      return (View) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewShoppingRecommendCardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, ViewShoppingRecommendCardBinding.class, 87341);
    if (proxyResult.isSupported) {
      return (ViewShoppingRecommendCardBinding) proxyResult.result;
    }
    // Rejects a null parent up front with the message parent, since the views are inflated into it
    // and it becomes the root.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_shopping_recommend_card, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShoppingRecommendCardBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewShoppingRecommendCardBinding.class, 87342);
    if (proxyResult.isSupported) {
      return (ViewShoppingRecommendCardBinding) proxyResult.result;
    }
    // Holds the id being looked up, so after an early exit from the block below it names the
    // missing view. For example, with both background images present but lottie_bg_loading absent,
    // the exception names lottie_bg_loading and rv_categories is never searched.
    int id;
    missingId: {
      id = R.id.iv_bg_a;
      GlideImageView bgImageA = ViewBindings.findChildViewById(rootView, id);
      if (bgImageA == null) {
        break missingId;
      }

      id = R.id.iv_bg_b;
      GlideImageView bgImageB = ViewBindings.findChildViewById(rootView, id);
      if (bgImageB == null) {
        break missingId;
      }

      id = R.id.lottie_bg_loading;
      LottieAnimationView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.rv_categories;
      RecyclerView categories = ViewBindings.findChildViewById(rootView, id);
      if (categories == null) {
        break missingId;
      }

      id = R.id.tv_page_indicator;
      TextView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // Only reached once all five lookups have succeeded.
      return new ViewShoppingRecommendCardBinding(rootView, bgImageA, bgImageB, loadingAnimation,
          categories, pageIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
