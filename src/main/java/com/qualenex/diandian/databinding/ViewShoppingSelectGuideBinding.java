/*
 * Binds a guide layout made of a ShadowLayout card with title and subtitle texts, close and decor
 * images, and two anchor images. inflate adds the layout into the given parent and binds the
 * parent itself, so getRoot returns the caller's parent. bind resolves the seven children by id in
 * order and throws a NullPointerException naming the first id that is absent. Each entry point
 * returns a PatchProxy result instead when the proxy says isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class ViewShoppingSelectGuideBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView anchorBottom;

  @NonNull
  public final ImageView anchorTop;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView decor;

  @NonNull
  public final ShadowLayout card;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Keeps the references exactly as passed; only bind checks that each view exists.
   */
  public ViewShoppingSelectGuideBinding(@NonNull View rootView, @NonNull ImageView anchorBottom,
      @NonNull ImageView anchorTop, @NonNull ImageView close, @NonNull ImageView decor,
      @NonNull ShadowLayout card, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.anchorBottom = anchorBottom;
    this.anchorTop = anchorTop;
    this.close = close;
    this.decor = decor;
    this.card = card;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewShoppingSelectGuideBinding.class, 87633);
    if (proxyResult.isSupported) {
      return (View) proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ViewShoppingSelectGuideBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, ViewShoppingSelectGuideBinding.class, 87634);
    if (proxyResult.isSupported) {
      return (ViewShoppingSelectGuideBinding) proxyResult.result;
    }
    // A null parent fails here with the message parent, before any inflation.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_shopping_select_guide, parent);
    // Binding the parent rather than a returned view means the lookups cover every child parent
    // holds.
    return bind(parent);
  }

  @NonNull
  public static ViewShoppingSelectGuideBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewShoppingSelectGuideBinding.class, 87635);
    if (proxyResult.isSupported) {
      return (ViewShoppingSelectGuideBinding) proxyResult.result;
    }
    // Set just before each lookup so the code after the block knows which id was missing. If only
    // tv_title is absent, all six earlier lookups run and the message names tv_title.
    int id;
    missingId: {
      id = R.id.iv_anchor_bottom;
      ImageView anchorBottom = ViewBindings.findChildViewById(rootView, id);
      if (anchorBottom == null) {
        break missingId;
      }

      id = R.id.iv_anchor_top;
      ImageView anchorTop = ViewBindings.findChildViewById(rootView, id);
      if (anchorTop == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.iv_decor;
      ImageView decor = ViewBindings.findChildViewById(rootView, id);
      if (decor == null) {
        break missingId;
      }

      id = R.id.sl_card;
      ShadowLayout card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.tv_subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewShoppingSelectGuideBinding(rootView, anchorBottom, anchorTop, close, decor,
          card, subtitle, title);
    }
    // Converts the id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
