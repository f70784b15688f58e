/*
 * Holds direct references to the views of one product card: cover and blurred images, a radio
 * control with its hit area, name, description and price texts, and an overlay. inflate adds the
 * layout's views straight into the given parent and then calls bind on that parent, so the
 * binding's root is the parent itself. bind looks up each required child by id in a fixed order.
 * It either builds the binding with all ten views or throws, naming the first id it could not
 * find. Every method first offers its call to PatchProxy and returns the proxy's result instead
 * when isSupported is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class ViewShoppingMultiColumnCardItemBinding implements ViewBinding {
  /**
   * For a binding made by inflate this is the parent passed in, not a view created from the
   * layout, so it may also hold views that are not listed here.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ConstraintLayout cardLayout;

  @NonNull
  public final FrameLayout radioHitArea;

  @NonNull
  public final GlideImageView cover;

  @NonNull
  public final GlideImageView productBlur;

  @NonNull
  public final ImageView radio;

  @NonNull
  public final GlideImageView radioBlur;

  @NonNull
  public final TextView productDesc;

  @NonNull
  public final TextView productName;

  @NonNull
  public final TextView productPrice;

  @NonNull
  public final View productOverlay;

  /**
   * Stores the views as given without checking them; bind is the path that guarantees each one was
   * found.
   */
  public ViewShoppingMultiColumnCardItemBinding(@NonNull View rootView,
      @NonNull ConstraintLayout cardLayout, @NonNull FrameLayout radioHitArea,
      @NonNull GlideImageView cover, @NonNull GlideImageView productBlur, @NonNull ImageView radio,
      @NonNull GlideImageView radioBlur, @NonNull TextView productDesc,
      @NonNull TextView productName, @NonNull TextView productPrice, @NonNull View productOverlay) {
    this.rootView = rootView;
    this.cardLayout = cardLayout;
    this.radioHitArea = radioHitArea;
    this.cover = cover;
    this.productBlur = productBlur;
    this.radio = radio;
    this.radioBlur = radioBlur;
    this.productDesc = productDesc;
    this.productName = productName;
    this.productPrice = productPrice;
    this.productOverlay = productOverlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    // When the proxy reports isSupported, its result is cast and returned instead of rootView, so
    // a proxied result must be a View.
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewShoppingMultiColumnCardItemBinding.class, 88012);
    if (proxyResult.isSupported) {
      return (View) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewShoppingMultiColumnCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, ViewShoppingMultiColumnCardItemBinding.class, 88013);
    if (proxyResult.isSupported) {
      return (ViewShoppingMultiColumnCardItemBinding) proxyResult.result;
    }
    // Fails fast with a NullPointerException whose message is parent, before anything is inflated,
    // because parent receives the views and becomes the bound root.
    Objects.requireNonNull(parent, "parent");
    // The inflated children are added into parent, so the lookups in bind run over everything
    // parent holds, and a view already in parent with one of these ids can be matched in place of
    // the new one.
    inflater.inflate(R.layout.view_shopping_multi_column_card_item, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewShoppingMultiColumnCardItemBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewShoppingMultiColumnCardItemBinding.class, 88016);
    if (proxyResult.isSupported) {
      return (ViewShoppingMultiColumnCardItemBinding) proxyResult.result;
    }
    // id is written before each lookup, so when the labelled block is left early it still holds
    // the id of the missing view. For example, if cl_product_card and fl_radio_hit_area are found
    // but iv_cover is not, id is R.id.iv_cover at the break and the later lookups are never tried.
    int id;
    missingId: {
      id = R.id.cl_product_card;
      ConstraintLayout cardLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardLayout == null) {
        break missingId;
      }

      id = R.id.fl_radio_hit_area;
      FrameLayout radioHitArea = ViewBindings.findChildViewById(rootView, id);
      if (radioHitArea == null) {
        break missingId;
      }

      id = R.id.iv_cover;
      GlideImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.iv_product_blur;
      GlideImageView productBlur = ViewBindings.findChildViewById(rootView, id);
      if (productBlur == null) {
        break missingId;
      }

      id = R.id.iv_radio;
      ImageView radio = ViewBindings.findChildViewById(rootView, id);
      if (radio == null) {
        break missingId;
      }

      id = R.id.iv_radio_blur;
      GlideImageView radioBlur = ViewBindings.findChildViewById(rootView, id);
      if (radioBlur == null) {
        break missingId;
      }

      id = R.id.tv_product_desc;
      TextView productDesc = ViewBindings.findChildViewById(rootView, id);
      if (productDesc == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.tv_product_price;
      TextView productPrice = ViewBindings.findChildViewById(rootView, id);
      if (productPrice == null) {
        break missingId;
      }

      id = R.id.v_product_overlay;
      View productOverlay = ViewBindings.findChildViewById(rootView, id);
      if (productOverlay == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned non-null views.
      return new ViewShoppingMultiColumnCardItemBinding(rootView, cardLayout, radioHitArea, cover,
          productBlur, radio, radioBlur, productDesc, productName, productPrice, productOverlay);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // reads Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
